/*
 * Shows a cancelable dialog that hosts a WebView page and connects that page to native actions.
 * After onCreate has set the layout, setContent stores the activity and content, configures the
 * WebView and adds a scroll listener that reacts to the keyboard. HTTP content goes through
 * getLoginUrl. For a logged-in user it may first load a server-supplied login page and set
 * mShouldLoadUrl, so that the next onPageFinished loads the real page. The page calls back through
 * the "quotationSystem" JavaScript interface to close, jump, scan or swap URLs, and scanning goes
 * through a camera-permission flow first. The EventBus registration made in onCreate is undone in
 * release, together with WebView destruction, on cancel or on a page-requested close.
 */
package com.dy.njyp.widget.dialog

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import com.dy.njyp.R
import com.dy.njyp.jpush.Extras
import com.dy.njyp.listener.Interface
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.LoginWebBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.ui.activity.live.LiveActivity
import com.dy.njyp.mvp.ui.activity.mine.CaptureActivity
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.PushJumpUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.widget.AlertDialogUtils
import com.dy.njyp.widget.loadsirbase.LoadingCallback
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.google.gson.Gson
import com.jess.arms.utils.LogUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveRecruitmentDialog: Dialog {

    constructor(context: Context) : super(context)
    /**
     * Built once in initPermissionDialog during onCreate and shown only when the camera permission
     * was denied with no rationale to show; it is null before onCreate.
     */
    private var mPermissionDialog: AlertDialog? = null

    constructor(context: Context, themeResId: Int) : super(context, R.style.CustomConfirmDialog){

    }

    /**
     * Either a URL or a bare HTML body. sendAppData replaces it, and getLoginUrl may append a
     * user_id parameter to it.
     */
    private var mUrl: String = ""
    /**
     * Set just before the login page loads so that the next onPageFinished loads mUrl instead of
     * hiding the loading view; that finish clears it again.
     */
    private var mShouldLoadUrl = false
    /**
     * The LoadSir service wrapping vLoading; its reload callback reruns getLoginUrl.
     */
    private var mBaseLoadService: LoadService<*>? = null
    private var mAcitivity: Activity? = null

    /**
     * Lazy lookups resolve on first access, so they must not be touched before onCreate has set
     * the content view, since findViewById finds nothing earlier.
     */
    private val webView by lazy { findViewById<WebView>(com.hq.hardvoice.R.id.webview_content) }
    private val parentView by lazy { findViewById<RelativeLayout>(R.id.ll_parent) }
    private val vLoading by lazy { findViewById<View>(R.id.v_loading) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.live_recruitment_dialog)
        // Guards against EventBus throwing when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // Cancelling by back press or an outside tap goes through release. A plain dismiss does
        // not fire this listener, which is why dismissWithDestroy calls release itself.
        setOnCancelListener { release() }
        initStatusView(vLoading)
        initPermissionDialog()
    }

    /**
     * Uses the lazy views, so it must run after onCreate, for example after show().
     */
    fun setContent(activity: Activity, url: String) {
        mAcitivity = activity
        mUrl = url
        initWebView(activity)
        // This local shadows the lazy property, and both look up ll_parent.
        val parentView = findViewById<View>(R.id.ll_parent)
        addLayoutListener(parentView, webView)
    }

    private fun initWebView(activity: Activity) {
        val settings = webView.settings
        webView.setBackgroundColor(Color.TRANSPARENT)
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true;
        settings.defaultTextEncodingName = "utf-8"//设置编码格式
        settings.loadsImagesAutomatically = true //支持自动加载图片
        settings.javaScriptEnabled = true //支持js
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        // The marker is appended directly, with no separating space.
        settings.userAgentString = settings.userAgentString + "appAndroid"

        // Empty content loads nothing. A prefix of "http" (which also covers https) goes through
        // the login flow, and anything else is treated as HTML markup.
        if (!TextUtils.isEmpty(mUrl)) {
            if (mUrl.startsWith("http")) {
                getLoginUrl()
            } else {
                webView.loadDataWithBaseURL(null, getHtmlData(mUrl), "text/html", "utf-8", null)
            }
        }
        webView.isVerticalScrollBarEnabled = false
        webView.webViewClient = object : WebViewClient() {
            // Every navigation is reloaded in this same WebView rather than handed off to another
            // app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This is the second phase of the two-step load: the login page has finished, so
                // the real page is loaded now and the loading view stays up.
                if (mShouldLoadUrl) {
                    mShouldLoadUrl = false
                    webView.loadUrl(mUrl)
                    LogUtils.debugInfo("WebView mUrl-----$mUrl")
                } else {
                    // The loading view is hidden only when progress has reached 100. A finish
                    // reported at lower progress leaves it visible.
                    if (view!!.progress == 100) {
                        PostUtil.postSuccessDelayed(mBaseLoadService, 100)
                        vLoading.visibility = View.GONE
                    }
                }
                LogUtils.debugInfo("WebView进度-----" + view!!.progress)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error);
                // Errors hide the loading view so a failed page doesn't leave the spinner up.
                PostUtil.postSuccessDelayed(mBaseLoadService, 100)
                vLoading.visibility = View.GONE
                LogUtils.debugInfo("WebView进度-----onReceivedError-----加载出错")
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // The default WebViewClient implementation cancels the load on an SSL error. The
                // loading view is hidden afterwards just as for other errors.
                super.onReceivedSslError(view, handler, error);
                PostUtil.postSuccessDelayed(mBaseLoadService, 100)
                vLoading.visibility = View.GONE
                LogUtils.debugInfo("WebView进度-----onReceivedSslError-----加载出错")
            }
        }

        // Only a LiveActivity host supplies its chrome client, and other hosts keep the WebView
        // default.
        if (activity is LiveActivity) {
            webView.webChromeClient = activity.chromeClient
        }
        // Exposes this dialog's @JavascriptInterface methods to the page as
        // window.quotationSystem.
        webView.addJavascriptInterface(this, "quotationSystem")
    }


    /**
     * The prefix check is exact and case-sensitive. For example, "<p>Hi</p>" becomes the head
     * markup followed by "<p>Hi</p></body></html>", while input starting with "<html>" is returned
     * unchanged.
     */
    private fun getHtmlData(bodyHTML: String): String {
        if (bodyHTML.startsWith("<html>")) {
            return bodyHTML
        }
        val head = "<html><head><meta name=\"viewport\" " +
                "content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}" +
                "</style>" + "</head><body>"
        return head + bodyHTML + "</body></html>"
    }

    // 关闭职位pop
    @JavascriptInterface
    fun closePositionPop() {
        // JavaScript interface methods are invoked off the UI thread, so the close is posted to
        // the WebView.
        dismissWithDestroy()
    }

    // h5 通用跳转
    @JavascriptInterface
    fun h5CommonLink(value: String?) {
        // Tourists are stopped here, and the page gets no jump.
        if (LoginUtils.checkIsTourist(context)) {
            return
        }
        value?.apply {
            val gson = Gson()
            // Gson throws on malformed JSON. The types "member" and "chat_auto_follow" need a
            // user-info lookup by id before the jump, while other types jump at once.
            val bean = gson.fromJson(toString(), Extras::class.java)
            if (bean != null) {
                if (bean.type != "member" && bean.type != "chat_auto_follow") {
                    PushJumpUtils.doNext(context, value)
                } else {
                    checkUserInfo(context, bean.id) {
                        PushJumpUtils.doNext(context, value)
                    }
                }
            }
        }
    }

    // 前去扫码
    @JavascriptInterface
    fun h5GoScan() {
        // Posted to the UI thread because the permission dialogs and startActivity need it.
        webView.post {
            checkPermission()
            LogUtils.debugInfo("h5GoScan")
        }
    }

    // H5 触发登录校验
    @JavascriptInterface
    fun jobGoLogin(url: String?) {
        // Only the call's side effect matters here. Nothing happens if setContent never ran and
        // mAcitivity is null.
        mAcitivity?.apply {
            LoginUtils.checkIsTourist(this)
        }
    }

    // 接收H5传过来的webView地址
    @JavascriptInterface
    fun sendAppData(url: String?) {
        // A null url is ignored. The new URL replaces mUrl immediately, while showing the loading
        // state and reloading through getLoginUrl happen on the UI thread.
        url?.apply {
            mUrl = url
            webView.post {
                vLoading.visibility = View.VISIBLE
                mBaseLoadService?.apply {
                    showCallback(LoadingCallback::class.java)
                }
                getLoginUrl()
            }
        }
    }

    // 关闭弹窗
    private fun dismissWithDestroy() {
        // release runs before dismiss because dismiss does not trigger the cancel listener that
        // would otherwise clean up.
        webView.post {
            release()
            dismiss()
        }
    }

    // 解绑EventBus，销毁WebView
    private fun release() {
        EventBus.getDefault().unregister(this)
        webView.destroy()
    }

    /**
     * A hidden height above 100 px is treated as the keyboard being open. For example, with a root
     * height of 2000 and a visible bottom of 1200, the hidden height is 800. If the WebView's top
     * is at 900 in the window and its height is 600, its bottom is at 1500, so main scrolls by 300
     * to line that bottom up with the visible bottom. A smaller gap resets the scroll to 0.
     */
    private fun addLayoutListener(main: View, scroll: View) {
        main.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                main.getWindowVisibleDisplayFrame(rect)
                val mainInvisibleHeight = main.rootView.height - rect.bottom
                if (mainInvisibleHeight > 100) {
                    val location = IntArray(2)
                    scroll.getLocationInWindow(location)
                    val srollHeight = location[1] + scroll.height
                    val rootInvisibleHeight = srollHeight - rect.bottom
                    main.scrollTo(0, rootInvisibleHeight)
                } else {
                    main.scrollTo(0, 0)
                }
            }
        })
    }

    /**
     * 请求登录URL
     */
    private fun getLoginUrl() {
        // A logged-out user gets cookies cleared, so no earlier session carries over, and the page
        // loads directly.
        if (!SPULoginUtil.isLogin()) {
            clearCookies()
            webView.loadUrl(mUrl)
            return
        }
        LogUtils.debugInfo("WebView mUrl_before-----$mUrl")
        // For a logged-in user, the server is asked for a login_url matching mUrl.
        RetrofitRequest.getLoginUrl(mUrl)
                .subscribe(object : Callbackbserver<BaseResponse<LoginWebBean>>(context, BaseResponse::class.java, true) {
                    override fun success(t: BaseResponse<LoginWebBean>) {
                        t.data?.run {
                            // An empty login_url, null data (the elvis branch) or a failed request
                            // all fall back to loading mUrl directly.
                            if (login_url.isEmpty()) {
                                webView.loadUrl(mUrl)
                            } else {
                                mShouldLoadUrl = true
                                val userId = SPULoginUtil.getUserInfo()?.user_id
                                // The user_id is added only once. For example, ".../job?id=5" with
                                // user 42 becomes ".../job?id=5&user_id=42", while a URL without
                                // "?" gets "?user_id=42".
                                if (userId != null && !mUrl.contains("user_id=")) {
                                    mUrl += (if (mUrl.contains("?")) "&" else "?") + "user_id=$userId"
                                }
                                // The login page loads first, and its onPageFinished then loads
                                // the updated mUrl.
                                webView.loadUrl(login_url)
                                LogUtils.debugInfo("WebView mUrl_after-----$mUrl")
                            }
                        } ?: webView.loadUrl(mUrl)
                    }

                    override fun fail() {
                        webView.loadUrl(mUrl)
                    }
                })
    }

    /**
     * 初始化基础视图
     */
    private fun initStatusView(target: Any) {
        // Reload reruns getLoginUrl with whatever mUrl currently holds.
        mBaseLoadService = LoadSir.getDefault().register(target, Callback.OnReloadListener {
            getLoginUrl()
        })
    }

    /**
     * 启动扫码界面
     */
    internal fun openCaptureActivity() {
        val intent = Intent(context, CaptureActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * 权限检查
     */
    private fun checkPermission() {
        // With the camera permission already granted, the scanner opens directly; otherwise the
        // explanation-and-request flow runs.
        if (hasPermission()) {
            openCaptureActivity()
        } else {
            permission()
        }
    }

    /**
     * 是否有摄相头权限
     */
    private fun hasPermission(): Boolean {
        return EasyPermission.isPermissionGrant(context, Manifest.permission.CAMERA)
    }

    /**
     * 申请权限
     */
    private fun permission() {
        // The request needs an Activity, so without setContent this returns silently.
        val mActivity = mAcitivity ?: return
        // An explanation dialog is shown first, and the system request is made only after the user
        // confirms it.
        AlertDialogUtils.getInstance().permissionWarnDialog(mActivity, "使用扫一扫功能需要获取你的摄像头权限，是否同意?", object : Interface.sureInterface {
            override fun onSure() {
                EasyPermission.with(mActivity)
                        .addPermissions(Manifest.permission.CAMERA)
                        .request(object : PermissionRequestListener {
                            override fun onGrant(result: Map<String, GrantResult>) {
                                // Only CAMERA is requested, so the map holds one entry. A denial
                                // with no rationale to show (never ask again) leads to the
                                // settings dialog, while a denial that still allows a rationale
                                // does nothing.
                                for ((key, value) in result) {
                                    if (value == GrantResult.GRANT) {
                                        // 有权限
                                        openCaptureActivity()
                                    } else if (value == GrantResult.DENIED) {
                                        // 无权限
                                        if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA)) {
                                            //权限被拒绝并且勾选了不再询问
                                            showPermissionDialog()
                                        }
                                    }
                                }
                            }

                            override fun onCancel(stopPermission: String) {

                            }

                        }
                        )
            }

            override fun cancel() {

            }

        })

    }

    /** 获取权限申请弹框 */
    private fun initPermissionDialog() {
        // Both buttons dismiss the dialog; the positive button also opens the app's settings page.
        // trackDialog records each click for analytics.
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle("申请权限")
                .setMessage("由于您未授权会导致相关功能无法使用")
                .setPositiveButton("去授权", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        if (null != mPermissionDialog && mPermissionDialog!!.isShowing) {
                            mPermissionDialog!!.dismiss()
                        }
                        EasyPermission.openSettingPage(context, true)
                        SensorsDataAutoTrackHelper.trackDialog(di, i)
                    }

                })
                .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        if (null != mPermissionDialog && mPermissionDialog!!.isShowing) {
                            mPermissionDialog!!.dismiss()
                        }
                        SensorsDataAutoTrackHelper.trackDialog(di, i)
                    }

                })
        mPermissionDialog = builder.create()
    }

    internal fun showPermissionDialog() {
        // The dialog is shown only if it isn't already showing. The window is resized after show,
        // to 95% of the display width (1080 px gives 1026) and centred. mAcitivity is non-null
        // here because permission() returns early without it.
        if (mPermissionDialog != null && !mPermissionDialog!!.isShowing) {
            mPermissionDialog!!.show()
            val mWindow = mPermissionDialog!!.window
            val windowManager = mAcitivity!!.windowManager
            val display: Display = windowManager.defaultDisplay
            val attributes = mWindow!!.attributes
            attributes.width = (display.width * 0.95).toInt()
            attributes.gravity = Gravity.CENTER
            mWindow!!.attributes = attributes
        }
    }

    /**
     * Delivered on the main thread. A "user_login_success" event with content tells the page to
     * run getAppEvents(), and the result is discarded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent>) {
        when (event.type) {
            "user_login_success" -> if (event.content != null) {
                webView.evaluateJavascript("javascript:getAppEvents()", ValueCallback<String> { })
            }
            else -> {

            }
        }
    }

    /**
     * 清除cookie
     */
    private fun clearCookies() {
        // Removal runs asynchronously with no callback, and flush persists the cookie store.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    /**
     * act runs only when the server returns non-null data, so a failure or empty data skips the
     * jump.
     */
    private fun checkUserInfo(context: Context, id: String, act: () -> Unit) {
        RetrofitRequest.getUserInfoNew(id)
                .subscribe(object : Callbackbserver<BaseResponse<UserBean>>(context, BaseResponse::class.java) {
                    override fun success(t: BaseResponse<UserBean>) {
                        t.data?.apply {
                            act()
                        }
                    }
                })
    }
}
