/*
 * Hosts a WebView screen. It configures the view, loads either a remote address or an HTML
 * fragment, keeps same-host links inside the page, and lets page scripts call back into the app.
 * initData runs three steps in order: the subclass's extInit, then initWebView, then
 * load(getUrl()). The activity itself is registered as the script bridge "quotationSystem". Each
 * bridge method re-posts its work onto the WebView's thread before it touches UI or starts
 * activities. Share results reach the share SDK through onActivityResult, and onDestroy detaches
 * and destroys the WebView.
 */
package com.dy.njyp.mvp.ui.base

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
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

import java.util.ArrayList

/**
 * Subclasses supply the WebView, the start address and their own setup. Overriding
 * getWebViewChromeClient and getWebViewClient is optional.
 */
abstract class BaseWebViewActivity : BaseActivity<CommonPresenter>(), CommonContract.View {
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    /**
     * extInit runs first so the subclass can create or find its WebView before settings, clients
     * and the bridge are applied. If getWebView still returns null, initWebView and load both do
     * nothing.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        extInit(savedInstanceState)
        initWebView()
        load(getUrl())
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent) }
    override fun killMyself() { finish() }

    abstract fun getWebView():WebView?
    open fun getWebViewChromeClient():WebChromeClient? = null

    /**
     * Read for the first load and again by isSameHost on every link click, so it should return the
     * same value each time.
     */
    abstract fun getUrl():String
    abstract fun extInit(savedInstanceState: Bundle?)

    private fun initWebView(){
        getWebView()?.let {
            val settings = it.settings
            settings.domStorageEnabled = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.defaultTextEncodingName = "utf-8"
            settings.loadsImagesAutomatically = true
            settings.javaScriptEnabled = true
            settings.setSupportZoom(false)
            settings.builtInZoomControls = false
            // The marker is appended with no separator, for example "...Safari/537.36appAndroid".
            // Pages that look for it must match a substring.
            settings.userAgentString = settings.userAgentString + "appAndroid"
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.setCacheMode(WebSettings.LOAD_DEFAULT)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
            settings.setGeolocationEnabled(true)
            settings.setDomStorageEnabled(true)
            settings.setDatabaseEnabled(true)
            settings.setAllowFileAccess(true)
            settings.pluginState = WebSettings.PluginState.ON
            it.isVerticalScrollBarEnabled = false
            it.webViewClient = getWebViewClient()
            // Only a non-null client replaces the WebView's default chrome client.
            val chromeClient = getWebViewChromeClient()
            if (null != chromeClient)
                it.webChromeClient = chromeClient
            // Pages can reach only the methods on this activity marked @JavascriptInterface.
            it.addJavascriptInterface(this, "quotationSystem")
        }

    }

    /**
     * An empty address is ignored. A "http" prefix also covers https. Any other text is treated as
     * an HTML body, wrapped by getHtmlData and loaded with a null base URL. Each load is also
     * passed to the Sensors Data JSHookAop hook.
     */
    open fun load(url:String){
        getWebView().let {
            if(null == it) return
            if(TextUtils.isEmpty(url)) return
            if(url.startsWith("http")){
                it.loadUrl(url)
                JSHookAop.loadUrl(it, url)
            }else{
                val html = getHtmlData(url)
                it.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
                JSHookAop.loadDataWithBaseURL(it, null, html, "text/html", "utf-8", null)
            }
        }
    }

    /** Whether the link stays on the host of the page this screen opened. */
    protected fun isSameHost(url: String): Boolean {
        val host = Uri.parse(url).host
        return host != null && host == Uri.parse(getUrl()).host
    }

    /**
     * Returns true for every link, so the WebView never navigates on its own. A link whose host
     * equals getUrl()'s host loads in place. Other http(s) links open through ACTION_VIEW in
     * another app, and every other scheme is dropped. When getUrl() is an HTML fragment it has no
     * host, so no link counts as same-host.
     */
    open fun getWebViewClient():WebViewClient{
        return object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (isSameHost(url)) {
                    view.loadUrl(url)
                    JSHookAop.loadUrl(view, url)
                } else if (url.startsWith("http")) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
                return true
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // onPageFinished can fire before loading is complete. Checking progress 100 skips
                // those early calls, while the two error callbacks below reach the same success
                // post on failure.
                if (view!!.progress == 100) {
                    PostUtil.postSuccessDelayed(mBaseLoadService,100)
                }
            }
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                PostUtil.postSuccessDelayed(mBaseLoadService,100)
            }
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                PostUtil.postSuccessDelayed(mBaseLoadService,100)
            }
        }
    }

    /**
     * Lets the page close this screen.
     */
    @JavascriptInterface

    fun htmlBack() { finish() }

    /**
     * The raw JSON string, not the parsed Extras, is what PushJumpUtils.doNext receives. The parse
     * here only checks for the special id.
     */
    @JavascriptInterface
    fun h5CommonLink(value: String?) {
        getWebView()?.let {
            it.post{
                if (value == null || value.isEmpty()) return@post
                LogUtils.debugInfo("h5CommonLink----------------" + value)
                val bean = Gson().fromJson<Extras>(value, Extras::class.java)
                if (bean.id == "99999") SensorDataManager.goMission("硬币不足弹框")   //id = "99999" 代表硬币不足弹框
                PushJumpUtils.doNext(this@BaseWebViewActivity, value)
            }
        }
    }

    /**
     * With no cached version info, nothing happens. A cached status above 1 requests fresh version
     * info with the fixed arguments "1" and "2.8.0", stores it and opens the update dialog for the
     * returned version. Status 1 or lower only shows the "already latest" toast.
     */
    @JavascriptInterface
    fun h5UpdateApp() {
        getWebView()?.let {
            it.post{
                val bean = SPULoginUtil.getAppVersion()
                if (null != bean) {
                    if (bean.status > 1) {
                        RetrofitRequest.getAppVersion("1", "2.8.0")
                                .subscribe(object : Callbackbserver<BaseResponse<AppVersionBean>>(this@BaseWebViewActivity, BaseResponse::class.java) {
                                    override fun success(response: BaseResponse<AppVersionBean>) {
                                        SPULoginUtil.setAppVersion(response.data)
                                        ComExt.appUpdaterDialog(this@BaseWebViewActivity, response.data!!.version)
                                    }
                                })
                    } else ComExt.showToast("已是最新版本")
                }
            }
        }
    }

    @JavascriptInterface
    fun h5CommonShare(value: String?) {
        getWebView()?.let {
            it.post{
                // Null or empty JSON from the page is ignored. A parse that yields null is not
                // shared.
                if (value == null || value.isEmpty()) return@post
                LogUtils.debugInfo("h5CommonShare----------------" + value)
                val bean = Gson().fromJson(value, H5ShareBean::class.java)
                if (null != bean)
                    share(bean)
            }
        }
    }

    /**
     * Opens the address in an external app only when it starts with "http" and a user is logged
     * in. Otherwise the call is ignored without feedback.
     */
    @JavascriptInterface
    fun H5OpenBrowser(downLoadUrl: String?) {
        getWebView()?.let {
            it.post{
                if (downLoadUrl != null && downLoadUrl.isNotEmpty() && downLoadUrl.startsWith("http") && SPULoginUtil.getUserInfo() != null) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(downLoadUrl)
                    startActivity(intent)
                }
            }
        }
    }

//------------------------------分享------------------------------------------

    fun share(shareBean: H5ShareBean?) {
        // When showFreezeDialog returns true, the account is frozen and the share is abandoned.
        if (com.dy.njyp.util.DialogUtils.showFreezeDialog(this, "您的账号已被冻结\n无法分享")) return
        if (null != shareBean) {
            val info = ShareInfo()
            info.url = shareBean.share_url
            info.sina_title = shareBean.title
            info.title = shareBean.title
            info.description = shareBean.desc
            // An empty icon leaves the cover at whatever ShareInfo sets by default.
            if (shareBean.icon.isNotEmpty()) info.cover = shareBean.icon
            // Seven targets are offered in this fixed order: WeChat friend, WeChat moments, QQ
            // friend, QQ zone, Weibo, invite link and report.
            val types = ArrayList<SiteType>()
            types.add(SiteType.WEIXIN_FRIEND)
            types.add(SiteType.WEIXIN_FRIEND_CIRCLE)
            types.add(SiteType.QQ_FRIEND)
            types.add(SiteType.QQ_ZONE)
            types.add(SiteType.SINA_WEIBO)
            types.add(SiteType.URL_INVITE)
            types.add(SiteType.REPORT)
            // The listener only logs each outcome. Success, failure and cancel leave the page
            // unchanged.
            UmShareUtil.shareBottom(this, info, types, object : UMShareListener {
                override fun onStart(p0: SHARE_MEDIA?) {
                    LogUtils.debugInfo("umShare-onStart=")
                }
                override fun onResult(p0: SHARE_MEDIA?) {
                    LogUtils.debugInfo("umShare-onResult=")
                }
                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                    LogUtils.debugInfo("umShare-onError=" + p1?.message)
                }
                override fun onCancel(p0: SHARE_MEDIA?) {
                    LogUtils.debugInfo("umShare-onCancel=")
                }
            })
        }
    }

    // 非完整 html 时包裹成带 viewport 与图片自适应样式的页面
    fun getHtmlData(bodyHTML: String): String {
        // The check is an exact, case-sensitive "<html>" prefix. Input such as "<!DOCTYPE
        // html>..." or "<html lang=...>" is therefore wrapped a second time, while "<p>Hi</p>"
        // becomes a complete page with that paragraph as its body.
        return if (bodyHTML.startsWith("<html>")) bodyHTML else "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style></head>" + "<body>" + bodyHTML + "</body></html>"
    }

    override fun needStatus(): Boolean {  return true }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result of a third-party share app back to UMShareAPI so it can complete the
        // share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
    override fun onDestroy() {
        super.onDestroy()
        getWebView()?.let {
            // removeAllViews clears every child of the WebView's parent, not only the WebView. The
            // WebView is detached before clearCache and destroy run.
            val parent = it.parent as ViewGroup
            parent.removeAllViews()
            it.clearCache(true)
            it.destroy()
        }
    }
}
