/*
 * Hosts one web page in a WebView, with a title bar, JavaScript bridge methods and image saving.
 * extInit reads the title, URL and layout flags from the intent, and some fixed titles swap in
 * constant URLs; load then sends an http URL through getLoginUrl or renders any other text as
 * inline HTML. For a logged-in user, getLoginUrl asks the server for a login URL and loads it
 * first. Once that page finishes, the WebViewClient loads the real mUrl, and going back to the
 * login URL closes the activity. Page images arrive as base64 data and pass a storage permission
 * check before being written as JPEG to the DCIM folder.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.app.ActivityCompat

import com.dy.njyp.R
import com.dy.njyp.common.Constants
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApplyBroadBean
import com.dy.njyp.mvp.model.entity.HelperInfoBean
import com.dy.njyp.mvp.model.entity.LoginWebBean
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity
import com.dy.njyp.mvp.ui.base.BaseWebViewActivity
import com.dy.njyp.util.AndroidBug5497Workaround
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.PicWebChromeClient
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.google.gson.Gson
import com.jess.arms.utils.LogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.io.File
import java.io.FileOutputStream

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WebViewActivity : BaseWebViewActivity() {
    private var mTitle = ""
    private var mUrl = ""

    //true 去掉标题
    private var isHideTitleBar = false

    //true 是否自适应软键盘
    private var isAdaptKeyBoard = false
    /**
     * Set by onBackPressed and never cleared, so every later page start is compared against
     * mCurrentUrl.
     */
    private var isGoBack = false
    /**
     * Holds the login URL returned by the server, so onPageStarted can tell when back navigation
     * has returned to it.
     */
    private var mCurrentUrl = ""
    /**
     * Kept in a field so onActivityResult can forward results to the same chrome client the
     * WebView uses.
     */
    private var chromeClient: PicWebChromeClient? = null
    override fun getContentView(): Int {
        return R.layout.activity_web_view
    }

    override fun getWebView(): WebView? {
        return findViewById<WebView?>(R.id.webview_content)
    }

    /**
     * Reads the intent extras in a fixed order: the keyboard workaround must know whether the
     * title bar is hidden, and the title must be known before the title-to-URL mapping runs.
     */
    override fun extInit(savedInstanceState: Bundle?) {
        mTitle = intent?.extras?.getString("title") ?: ""
        mUrl = intent?.extras?.getString("mUrl") ?: ""
        isHideTitleBar = intent.getBooleanExtra("isHideTitleBar", false)
        isAdaptKeyBoard = intent.getBooleanExtra("isAdaptKeyBoard", false)
        if (isAdaptKeyBoard) {
            // The keyboard workaround gets a top offset of 0 when there is no title bar, otherwise
            // 44dp converted to pixels (for example 132px at density 3).
            val top = if (isHideTitleBar) 0 else MvpUtils.dip2px(44f)
            AndroidBug5497Workaround.assistActivity(this, top)
        }
        setBaseTopTitle(mTitle)
        showWebClose()
        if (isHideTitleBar) {
            hideTitleBar()
            StatusBarUtil.setImmersive(this, findViewById(R.id.webview_content))
        } else {
            setStatusBar(R.color.c_ffffff)
        }
        // A title that matches one of these fixed agreement or policy page names overrides
        // whatever mUrl the caller passed; any other title keeps the passed URL.
        when (mTitle) {
            "隐私政策" -> mUrl = Constants.HTML_privacy
            "用户协议" -> mUrl = Constants.HTML_contract
            "企业认证协议" -> mUrl = Constants.HTML_comp_agree
            "第三方信息共享清单" -> mUrl = Constants.HTML_third_share
            "个人认证协议" -> mUrl = Constants.HTML_person_agree
            "讲师认证协议" -> mUrl = Constants.HTML_comp_lecture
        }
        initPermissionDialog()
    }

    override fun getUrl(): String {
        return mUrl
    }

    private var mShouldLoadUrl = false
    private var mHasLoadUrl = false
    /**
     * Works from the mUrl field rather than the url argument, and does nothing when mUrl is empty.
     */
    override fun load(url: String) {
        if (!TextUtils.isEmpty(mUrl)) {
            if (mUrl.startsWith("http")) {
                runCatching {
                    if (!mUrl.startsWith("https://")) {
                        mUrl.replace("http://", "https://")
                    }
                }
                getLoginUrl()
            } else {
                PostUtil.postSuccessDelayed(mBaseLoadService, 100)
                with(findViewById<WebView>(R.id.webview_content)) {
                    loadDataWithBaseURL(null, getHtmlData(mUrl), "text/html", "utf-8", null)
                }
            }
        }
    }

    override fun getWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            /**
             * Returning true in every case means a link that is neither same-host nor http(s),
             * such as a custom scheme, is swallowed and not loaded anywhere.
             */
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Same-host links stay in this WebView; other http(s) links are handed to whatever
                // external app handles ACTION_VIEW.
                if (isSameHost(url)) {
                    view.loadUrl(url)
                } else if (url.startsWith("http")) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                //返回到登录跳转页时直接关闭页面
                if (isGoBack && mCurrentUrl == url) {
                    finish()
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // After a login URL load, this flag makes the first finished page trigger the load
                // of the real mUrl, so the login page sets its session before the target page
                // opens.
                if (mShouldLoadUrl) {
                    mShouldLoadUrl = false
                    //onPageFinished方法多次调用会导致无线循环，因为loadUrl方法也会触发onPageFinished方法，
                    //所以此处增加一个变量判断是否已经loadUrl过。
                    mHasLoadUrl = true
                    findViewById<WebView>(R.id.webview_content).loadUrl(mUrl)
                } else {
                    // A finished callback can fire before the page is fully loaded, so the loading
                    // state is dismissed only at 100 percent progress.
                    if (view.progress == 100) {
                        PostUtil.postSuccessDelayed(mBaseLoadService, 100)
                    }
                }
                LogUtils.debugInfo("WebView进度-----" + view.progress)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Load errors still dismiss the loading state, so the user is not left on a
                // loading screen.
                PostUtil.postSuccessDelayed(mBaseLoadService, 100)
                LogUtils.debugInfo("WebView进度-----" + "onReceivedError-----加载出错")
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // The call to super keeps the default handling of the certificate error; this
                // override only dismisses the loading state and logs.
                super.onReceivedSslError(view, handler, error)
                PostUtil.postSuccessDelayed(mBaseLoadService, 100)
                LogUtils.debugInfo("WebView进度-----" + "onReceivedSslError-----加载出错")
            }
        }
    }

    override fun getWebViewChromeClient(): WebChromeClient? {
        chromeClient = PicWebChromeClient(this, object : PicWebChromeClient.OnTitleReceiveListener {
            override fun onTitleReceive(title: String) {
                // The page's own title is used only when the caller supplied no title, so an
                // explicit title is never overwritten.
                if (mTitle.isEmpty()) {
                    setBaseTopTitle(title)
                }
            }
        })
        return chromeClient
    }

    /**
     * Called from page JavaScript; ACTION_DIAL opens the dialer with the number filled in but does
     * not place the call, and a null number does nothing.
     */
    @JavascriptInterface
    fun h5PhoneCall(phone: String?) {
        phone?.let {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$it")
            startActivity(intent)
        }
    }

    /**
     * JavaScript bridge calls do not run on the UI thread, so the permission check and saving are
     * posted to the WebView's thread.
     */
    @JavascriptInterface
    fun saveShareImage(base64: String?) {
        getWebView()?.post(object : Runnable {
            override fun run() {
                base64?.let { checkSavePermission(it) }
            }
        })
    }

    /**
     * Only runs the tourist check, which may route a tourist elsewhere; for a signed-in user it
     * does nothing more.
     */
    @JavascriptInterface
    fun h5CookieLogin() {
        if (LoginUtils.checkIsTourist(this)) {
            return
        }
    }

    /**
     * Parses the page's JSON into an ApplyBroadBean, formats name, phone, theme and description as
     * one message, and opens a chat with the helper account carrying that text.
     */
    @JavascriptInterface
    fun applyBroad(broad: String) {
        if (LoginUtils.checkIsTourist(this)) {
            return
        }
        // Gson returns null for empty input, which skips the chat entirely; malformed JSON throws
        // out of this bridge call.
        val data: ApplyBroadBean? = Gson().fromJson(broad, ApplyBroadBean::class.java)
        data?.let {
            getWebView()?.post(object : Runnable {
                override fun run() {
                    val content = "姓名：[${it.name}]\n手机号码：[${it.phone}]\n直播主题：[${it.theme}]\n直播内容：[${it.desc}]\n"
                    commonHelperInfo(content)
                }
            })
        }
    }

    /**
     * Asks the server which helper account to contact; the chat opens only when the response
     * carries data, so a null body ends silently.
     */
    private fun commonHelperInfo(content: String) {
        RetrofitRequest.commonHelperInfo()
                .subscribe(object : Callbackbserver<BaseResponse<HelperInfoBean>>(this, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<HelperInfoBean>) {
                        if (response.data != null) {
                            startChatActivity(response.data!!, content)
                        }
                    }
                })
    }

    private fun startChatActivity(helperInfoBean: HelperInfoBean, content: String) {
        ChatActivity.show(this, helperInfoBean.user_id.toString(), helperInfoBean.nick_name, content = content)
    }

    /**
     * When a login succeeds elsewhere in the app, the login URL flow runs again so the page picks
     * up the new session; events of any other type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(messageEvent: MessageEvent<LoginEvent>) {
        if ("user_login_success" == messageEvent.type && messageEvent.content != null) {
            findViewById<WebView>(R.id.webview_content)?.post(object : Runnable {
                override fun run() {
                    getLoginUrl()
                }
            })
        }
    }

    /**
     * Back navigates within the WebView history first and sets isGoBack, so onPageStarted can
     * close the activity if it lands on the login URL.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webview_content).canGoBack()) {
            isGoBack = true
            findViewById<WebView>(R.id.webview_content).goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * When not logged in, or when the server gives no data, an empty login_url or a failure, the
     * plain mUrl is loaded, so the page always gets some load.
     */
    private fun getLoginUrl() {
        if (!SPULoginUtil.isLogin()) {
            findViewById<WebView>(R.id.webview_content).loadUrl(mUrl)
            return
        }
        RetrofitRequest.getLoginUrl(mUrl)
                .subscribe(object : Callbackbserver<BaseResponse<LoginWebBean>>(this, BaseResponse::class.java, true) {
                    override fun success(response: BaseResponse<LoginWebBean>) {
                        // The response can arrive after the user has left, so nothing is loaded
                        // into a finishing activity.
                        if (isFinishing) {
                            return
                        }
                        if (response.data != null) {
                            response.data?.apply {
                                if (login_url.isEmpty()) {
                                    findViewById<WebView>(R.id.webview_content).loadUrl(mUrl)
                                } else {
                                    // Set before loadUrl so that the first onPageFinished for the
                                    // login page chains into loading mUrl.
                                    mShouldLoadUrl = true
                                    mCurrentUrl = login_url
                                    findViewById<WebView>(R.id.webview_content).loadUrl(login_url)
                                }
                            }
                        } else {
                            findViewById<WebView>(R.id.webview_content).loadUrl(mUrl)
                        }
                    }

                    override fun fail() {
                        findViewById<WebView>(R.id.webview_content).loadUrl(mUrl)
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The chrome client receives the result before the superclass handles it.
        chromeClient?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * On a long press over an image, the hit test's extra string is passed to the permission and
     * save flow; returning false lets the default long-press handling continue.
     */
    private fun setOnLongClickListener() {
        getWebView()?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                val result = getWebView()?.hitTestResult
                if (result != null) {
                    if (result.type == WebView.HitTestResult.IMAGE_TYPE) {
                        val data = result.extra
                        data?.let {
                            checkSavePermission(it)
                        }
                    }
                }
                return false
            }
        })
    }

    /**
     * Expects a data URL and decodes the part after the first comma, e.g.
     * "data:image/png;base64,AAAA" splits into ["data:image/png;base64", "AAAA"] and only "AAAA"
     * is decoded; a string without a comma throws on bis[1] and ends in the failure toast.
     */
    private fun saveImage(data: String) {
        try {
            val bis = data.split(",").toTypedArray()
            val bitmapArray = Base64.decode(bis[1], Base64.DEFAULT)
            // decodeByteArray returns null for bytes it cannot read as an image, which gives the
            // same failure toast as an exception.
            val bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
            if (bitmap != null) {
                // The current time in milliseconds serves as the file name, so saves made in
                // separate milliseconds do not overwrite each other.
                save2Album(bitmap, "${System.currentTimeMillis()}.jpg")
            } else {
                ToastUtil.toast("保存失败")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.toast("保存失败")
        }
    }

    private fun save2Album(bitmap: Bitmap, fileName: String) {
        // Writes into the public DCIM directory, which is why the external storage permissions are
        // checked first.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName)
        var outputStream: FileOutputStream? = null
        try {
            outputStream = FileOutputStream(file)
            // Quality 100 is the highest JPEG quality, so the saved file is as close as JPEG
            // allows to the decoded bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.flush()
            outputStream.close()
            // The media scanner broadcast makes the new file show up in gallery apps.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            ToastUtil.toast("已保存")
        } finally {
            outputStream?.close()
        }
    }

    /**
     * Either saves at once or requests the permissions first and saves from the grant callback.
     */
    private fun checkSavePermission(data: String) {
        if (hasSavePermission()) {
            saveImage(data)
        } else {
            permissionSave(data)
        }
    }

    private fun hasSavePermission(): Boolean {
        // Both read and write external storage permissions must be granted for this to return
        // true.
        return EasyPermission.isPermissionGrant(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /*
   保存图片权限授权
    */
    private fun permissionSave(data: String) {
        EasyPermission.with(this)
                .addPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(object : PermissionRequestListener {
                    override fun onGrant(grantResultMap: Map<String, GrantResult>) {
                        // Only the first entry decides the outcome: a grant saves the image, a
                        // denial may show the settings dialog, and the loop stops either way.
                        for (entry in grantResultMap.entries) {
                            if (entry.value === GrantResult.GRANT) { //权限获取成功
                                saveImage(data)
                                break
                            } else if (entry.value === GrantResult.DENIED) { //权限被拒绝
                                // When the system would not show a rationale for either
                                // permission, the dialog offers the app settings page instead of
                                // asking again.
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(this@WebViewActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        || !ActivityCompat.shouldShowRequestPermissionRationale(this@WebViewActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

                                ) { //权限被拒绝并且有勾选不再提示，弹框提示用户打开权限开关
                                    showPermissionDialog()
                                }
                                break
                            }
                        }
                    }

                    // Cancelling the request does nothing, so the image is simply not saved.
                    override fun onCancel(stopPermission: String) {

                    }
                })
    }

    //权限提示对话框
    private var mPermissionDialog: AlertDialog? = null
    /**
     * The dialog is built once during extInit and reused, so showPermissionDialog only has to show
     * it.
     */
    private fun initPermissionDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle("申请权限")
                .setMessage("由于您未授权会导致相关功能无法使用")
                .setPositiveButton("去授权", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // Each button dismisses the dialog only if it is still showing, then
                        // reports the click to the analytics helper.
                        if (mPermissionDialog != null && mPermissionDialog!!.isShowing) {
                            mPermissionDialog?.dismiss()
                        }
                        //launch app detail
                        EasyPermission.openSettingPage(this@WebViewActivity, true)
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }
                })
                .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        if (mPermissionDialog != null && mPermissionDialog!!.isShowing) {
                            mPermissionDialog?.dismiss()
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }
                })
        mPermissionDialog = dialogBuilder.create()
    }

    /**
     * Does nothing if the dialog was never built or is already showing, so repeated denials do not
     * stack dialogs.
     */
    private fun showPermissionDialog() {
        if (mPermissionDialog != null) {
            if (!mPermissionDialog!!.isShowing) {
                mPermissionDialog!!.show()
                val alertDialog: AlertDialog = mPermissionDialog as AlertDialog
                val dialogWindow = alertDialog.window
                val windowManager = windowManager
                val display = windowManager.defaultDisplay
                val lp = dialogWindow?.attributes
                // Window attributes are changed after show(), making the dialog 95 percent of the
                // display width, e.g. 1026px on a 1080px-wide screen, centred.
                lp?.width = (display.width * 0.95).toInt() //设置宽度
                lp?.gravity = Gravity.CENTER
                dialogWindow?.attributes = lp
            }
        }
    }

    companion object {
        /**
         * Passes only the title and URL, so the activity reads both boolean flags as false.
         */
        fun show(context: Context?, title: String, mUrl: String = ""){
            val bundle = Bundle().apply {
                putString("title",title)
                putString("mUrl",mUrl)
            }
            IntentUtil.redirect(context, WebViewActivity::class.java, false, bundle)
        }
        /**
         * Only the title, URL and the two layout flags go into the bundle that the activity reads.
         */
        fun show(context: Context?, title: String, mUrl: String = "", isHideTitleBar: Boolean = false, isAdaptKeyBoard: Boolean = false, isArticle: Boolean = false, isShowShareIcon: Boolean = false){
            val bundle = Bundle().apply {
                putString("title",title)
                putString("mUrl",mUrl)
                putBoolean("isHideTitleBar", isHideTitleBar)
                putBoolean("isAdaptKeyBoard", isAdaptKeyBoard)
            }
            IntentUtil.redirect(context, WebViewActivity::class.java, false, bundle)
        }
    }
}
