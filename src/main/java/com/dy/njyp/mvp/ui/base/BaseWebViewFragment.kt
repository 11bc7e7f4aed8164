/*
 * Hosts a web page or an HTML fragment inside a fragment and connects it to native app features.
 * initData runs the subclass hook extInit, configures the WebView from getWebView, then loads
 * getUrl(): addresses starting with http load directly, and anything else is wrapped as an HTML
 * document. The WebViewClient keeps links on the same host as getUrl() inside the view, hands
 * other links to the system, and notifies the load service when a page finishes or fails. Page
 * scripts call into the fragment to close the activity, follow in-app links, check for updates or
 * open a share sheet, and each of these calls is posted to the WebView's thread first.
 */
package com.dy.njyp.mvp.ui.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.jpush.Extras
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.AppVersionBean
import com.dy.njyp.mvp.model.entity.H5ShareBean
import com.dy.njyp.mvp.model.entity.ShareInfo
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.PushJumpUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.util.share.SiteType
import com.dy.njyp.util.share.UmShareUtil
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

abstract class BaseWebViewFragment : BaseFragment<CommonPresenter>(), CommonContract.View {
    /** 是否需要处理状态，默认为真
     */
    override fun needStatus(): Boolean {
        // Subclasses override needStatusDefault rather than this method, so the base class keeps
        // one place that answers the question.
        return needStatusDefault()
    }

    protected open fun needStatusDefault(): Boolean {
        return true
    }


    /**
     * 初始化各个依赖服务
     *
     * @param appComponent
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        // Passes this fragment to CommonModule as the view and injects the presenter into it.
        DaggerCommonComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // extInit runs first, so anything a subclass sets up there is in place before getWebView()
        // and getUrl() are used below.
        extInit(savedInstanceState)
        initWebView()
        load(getUrl())
    }

    override fun setData(data: Any?) {

    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    /////////////////////////////////////////////////////////////////////////////
    //webView设置
    private fun initWebView() {
        // If the subclass returns no WebView, nothing is configured, and load and destroy also do
        // nothing.
        getWebView()?.run {
            val webSettings: WebSettings = settings
            webSettings.domStorageEnabled = true
            webSettings.useWideViewPort = true
            webSettings.loadWithOverviewMode = true
            webSettings.defaultTextEncodingName = "utf-8"
            webSettings.loadsImagesAutomatically = true
            // Script must be enabled because the page talks to the fragment through the interface
            // registered below.
            webSettings.javaScriptEnabled = true
            webSettings.setSupportZoom(false)
            webSettings.builtInZoomControls = false
            // Appends the marker to the existing agent string with no separator, so every request
            // from this view carries it.
            webSettings.userAgentString =
                webSettings.userAgentString + "appAndroid"
            this.isVerticalScrollBarEnabled = false
            this.webViewClient = this@BaseWebViewFragment.getWebViewClient()
            getWebViewChromeClient()?.let { webViewChromeClient ->
                this.webChromeClient = webViewChromeClient
            }
            // Only methods marked @JavascriptInterface are reachable by page script through the
            // name "quotationSystem".
            this.addJavascriptInterface(this@BaseWebViewFragment, "quotationSystem")
        }
    }

    open fun load(url: String) {
        getWebView()?.let { webView ->
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http")) {
                    webView.loadUrl(url)
                    JSHookAop.loadUrl(webView, url)

                } else
                    getHtmlData(url).let {
                        // With a null base URL, relative links inside the wrapped HTML have
                        // nothing to resolve against.
                        webView.loadDataWithBaseURL(null, it, "text/html", "utf-8", null)
                        JSHookAop.loadDataWithBaseURL(
                            webView,
                            null,
                            it,
                            "text/html",
                            "utf-8",
                            null
                        )
                    }
            }
        }
    }

    abstract fun getUrl(): String

    abstract fun getWebView(): WebView?

    private fun isSameHost(url: String): Boolean {
        val host = Uri.parse(url).host ?: return false
        return host.equals(Uri.parse(getUrl()).host, ignoreCase = true)
    }

    open fun getWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (!isSameHost(url)) {
                    try {
                        // A foreign link opens an ACTION_VIEW intent. If no app can handle it, the
                        // exception is swallowed, and the link is still consumed by returning
                        // true.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                    }
                    return true
                }
                // Same-host links are loaded by hand and reported to the analytics hook, which a
                // plain return of false would skip.
                view.loadUrl(url)
                JSHookAop.loadUrl(view, url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // onPageFinished can fire before loading is complete, so the load service is only
                // notified once progress reaches 100.
                if (view!!.progress == 100)
                    PostUtil.postSuccessDelayed(mBaseLoadService, 100)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Errors also notify the load service, so the page is shown even when a resource
                // fails.
                PostUtil.postSuccessDelayed(mBaseLoadService, 100)
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // The base WebViewClient cancels the load on an SSL error. The load service is
                // then notified in the same way as for other errors.
                super.onReceivedSslError(view, handler, error)
                PostUtil.postSuccessDelayed(mBaseLoadService, 100)
            }
        }
    }

    open fun getWebViewChromeClient(): WebChromeClient? {
        return null
    }

    @JavascriptInterface
    fun htmlBack() {
        activity?.finish()
    }

    /**
     * 公用跳转js方法
     */
    @JavascriptInterface
    fun h5CommonLink(key: String?) {
        // Bridge methods run on a WebView background thread, so the work is posted to the view's
        // thread before it touches app code or UI.
        getWebView()?.post()
        {
            if (key.isNullOrEmpty()) return@post
            LogUtils.debugInfo("h5CommonLink----------------$key")
            // When the parsed id equals that value, a sensor-data mission event is recorded before
            // the jump. The raw JSON string is passed on to PushJumpUtils, not the parsed object.
            if (Gson().fromJson(key, Extras::class.java).id == "99999")
                SensorDataManager.goMission("硬币不足弹框")

            PushJumpUtils.doNext(mContext, key)
        }
    }

    /**
     * 检测更新
     */
    @JavascriptInterface
    fun h5UpdateApp() {

        getWebView()?.post {
            // If no version is stored, nothing happens. A status above 1 triggers a fresh request.
            // Otherwise the user is told the app is up to date.
            SPULoginUtil.getAppVersion()?.let {
                if (it.status > 1) {
                    RetrofitRequest.getAppVersion("1", "2.8.0")
                        .subscribe(object : Callbackbserver<BaseResponse<AppVersionBean>>(
                            mContext,
                            BaseResponse::class.java
                        ) {
                            override fun success(response: BaseResponse<AppVersionBean>) {
                                // Stores the fresh response before showing the update dialog. The
                                // dialog only appears while the fragment is still attached to an
                                // activity.
                                SPULoginUtil.setAppVersion(response.data)
                                activity?.let { activity ->
                                    ComExt.appUpdaterDialog(
                                        activity,
                                        response.data!!.version
                                    )
                                }
                            }
                        })
                } else
                    ComExt.showToast("已是最新版本")
            }
        }
    }

    /**
     * 全站分享js方法
     */
    @JavascriptInterface
    fun h5CommonShare(sharBean: String?) {

        getWebView()?.post()
        {
            if (sharBean.isNullOrEmpty()) return@post
            LogUtils.debugInfo("h5CommonShare----------------$sharBean")
            // Gson returns null for a JSON literal null, and the null check below covers that
            // case.
            val shareBean: H5ShareBean? = Gson().fromJson(sharBean, H5ShareBean::class.java)
            shareBean?.let { share(it) }
        }
    }


    fun share(shareBean: H5ShareBean?) {
        // A frozen account gets a dialog and the share stops here.
        if (DialogUtils.showFreezeDialog(mContext, "您的账号已被冻结\n无法分享"))
            return

        if (shareBean != null) {
            val entity = ShareInfo()
            entity.url = shareBean.share_url
            entity.sina_title = shareBean.title
            entity.title = shareBean.title
            entity.description = shareBean.desc
            // An empty icon leaves the ShareInfo's default cover unchanged.
            if (shareBean.icon.isNotEmpty())
                entity.cover = shareBean.icon;

            // The bottom sheet offers these seven targets in this order.
            val shareList = ArrayList<SiteType>()
            shareList.add(SiteType.WEIXIN_FRIEND)
            shareList.add(SiteType.WEIXIN_FRIEND_CIRCLE)
            shareList.add(SiteType.QQ_FRIEND)
            shareList.add(SiteType.QQ_ZONE)
            shareList.add(SiteType.SINA_WEIBO)
            shareList.add(SiteType.URL_INVITE)
            shareList.add(SiteType.REPORT)

            UmShareUtil.shareBottom(requireActivity(), entity, shareList, object : UMShareListener {
                override fun onStart(p0: SHARE_MEDIA?) {
                    LogUtils.debugInfo("umShare-onStart=")
                }

                override fun onResult(p0: SHARE_MEDIA?) {
                    LogUtils.debugInfo("umShare-onResult=")
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                    LogUtils.debugInfo("umShare-onError=${p1?.message}")
                }

                override fun onCancel(p0: SHARE_MEDIA?) {
                    LogUtils.debugInfo("umShare-onCancel=")
                }
            })
        }
    }

    /**
     * 非完整html时包装为完整html
     */
    fun getHtmlData(bodyHTML: String): String {
        // Only an exact "<html>" prefix counts as complete, so "<!DOCTYPE html>" or "<html
        // lang=...>" would be wrapped a second time. Example: "<p>hi</p>" becomes head +
        // "<p>hi</p>" + "</body></html>".
        if (bodyHTML.startsWith("<html>"))
            return bodyHTML

        // Fits the page to the device width, turns off user zoom, and scales images down to fit
        // the screen.
        val head =
            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>"
        val foot = "</body></html>"
        return head + bodyHTML + foot
    }
    /////////////////////////////////////////////////////////////////////////////

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share SDK needs the activity result to finish some share flows and report them to
        // the listener.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Destroys the WebView once the view hierarchy is gone. Any later load on this instance
        // would then fail.
        getWebView()?.destroy()
    }

    /**
     * Called before the WebView is configured. See initData.
     */
    abstract fun extInit(savedInstanceState: Bundle?)

}
