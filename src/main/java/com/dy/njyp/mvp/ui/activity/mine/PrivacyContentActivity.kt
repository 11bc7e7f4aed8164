/*
 * Shows the page at Api.HTML_PRIVACY_CONTROL in a WebView so the user can manage personalised
 * content recommendations. initData sets the status bar and title, then calls initWebView.
 * initWebView configures the view, loads the URL and installs a client that keeps every navigation
 * inside the view. That client also hands mBaseLoadService to PostUtil when a page finishes or
 * fails. This activity is exposed to page scripts as quotationSystem, and its only script-callable
 * method, h5SetTJStatus, logs a value on the view's thread.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerSetComponent
import com.dy.njyp.di.module.SetModule
import com.dy.njyp.mvp.contract.SetContract
import com.dy.njyp.mvp.model.api.Api
import com.dy.njyp.mvp.presenter.SetPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import kotlinx.android.synthetic.main.activity_privacy_content.*

class PrivacyContentActivity : BaseActivity<SetPresenter>(), SetContract.View {

    // Read lazily on first use in initWebView. If the value is empty, or does not start with
    // "http" ("https" also passes), no page is loaded at all.
    private val mUrl by lazy { Api.HTML_PRIVACY_CONTROL }

    // Builds the Dagger set component from the app component and a SetModule that wraps this view,
    // then injects the presenter into this activity.
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerSetComponent
            .builder()
            .appComponent(appComponent)
            .setModule(SetModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("管理个性化内容推荐")
        initWebView()
    }

    @SuppressLint("AddJavascriptInterface")
    private fun initWebView() {
        webview_content.settings.apply {
            domStorageEnabled = true // 开启 DOM storage API 功能
            // 将图片调整到适合webview的大小
            useWideViewPort = true
            loadWithOverviewMode = true
            // 设置字体编码
            defaultTextEncodingName = "utf-8"
            // 支持自动加载图片
            loadsImagesAutomatically = true
            // 支持js
            javaScriptEnabled = true
            // 关闭webview中缩放按钮设置
            setSupportZoom(false)
            builtInZoomControls = false
            // 在 UA 中追加客户端标识
            userAgentString = "${userAgentString}appAndroid"
        }
        // 加载网页
        if (!TextUtils.isEmpty(mUrl)) {
            if (mUrl.startsWith("http")) {
                webview_content.loadUrl(mUrl)
                JSHookAop.loadUrl(webview_content, mUrl)
            }
        }
        webview_content.isVerticalScrollBarEnabled = false
        // 设置监听
        webview_content.webViewClient = object : WebViewClient() {
            // Returning true after loading the URL itself keeps every link inside this WebView,
            // including non-http schemes, rather than passing it to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                JSHookAop.loadUrl(view, url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Only a page that reports full progress of 100 triggers the delayed success post.
                // A finish below 100 leaves mBaseLoadService untouched by this callback.
                if (view!!.progress == 100) {
                    PostUtil.postSuccessDelayed(mBaseLoadService, 100L)
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // A failed resource request ends in the same delayed success post, so errors take
                // the same path as a finished page rather than a separate state.
                PostUtil.postSuccessDelayed(mBaseLoadService, 100L)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // The base implementation cancels the load on a certificate error, and the same
                // delayed success post follows.
                super.onReceivedSslError(view, handler, error)
                PostUtil.postSuccessDelayed(mBaseLoadService, 100L)
            }
        }
        // 设置setWebChromeClient对象
        webview_content.webChromeClient = WebChromeClient()
        // 添加js交互接口类
        webview_content.addJavascriptInterface(this, "quotationSystem")
    }

    @JavascriptInterface
    fun h5SetTJStatus(value1: String) {
        // Methods called from page scripts run on a WebView background thread, so the work is
        // posted to the view's thread. Here the work only logs the value.
        webview_content.post(Runnable {
            LogUtils.debugInfo("h5SetTJStatus----------------$value1")
        })
    }


    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    // Left empty, so presenter loading calls show nothing on this screen.
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun getContentView(): Int {
        return R.layout.activity_privacy_content
    }

    companion object {
        /**
         * Started from the recommendation row in PrivacySetActivity.
         */
        fun show(context: Context) {
            IntentUtil.redirect(context, PrivacyContentActivity::class.java, false, null)
        }
    }
}
