/*
 * Shows a web page in a WebView under an immersive status bar. show() passes the address as the
 * url extra. initData hides the title bar, makes the back button finish the activity, then
 * initWebView configures the settings and loads the address. The same address is also handed to
 * JSHookAop.loadUrl after the normal load, and the page is reloaded whenever the activity pauses.
 */
package com.dy.njyp.mvp.ui.activity.video

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.StatusBarUtil
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import kotlinx.android.synthetic.main.activity_web_live.*

/**
 * WEB直播页
 */
class WebLiveActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    companion object {
        fun show(context: Context?, url: String) {
            val bundle = Bundle().apply {
                putString("url", url)
            }
            IntentUtil.redirect(context, WebLiveActivity::class.java, false, bundle)
        }
    }

    // Falls back to an empty string when the intent has no extras or no url entry, so loadUrl
    // always receives a non-null value.
    private val url: String by lazy { intent.extras?.getString("url") ?: "" }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        hideTitleBar()
        StatusBarUtil.setImmersive(this,iv_back)
        iv_back.setOnClickListener {
            finish()
        }
        initWebView()
    }

    private fun initWebView() {
        // cacheMode is assigned twice in this block; the later LOAD_NO_CACHE is the value that
        // stays, so pages are loaded from the network instead of the cache.
        webView.settings.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
            javaScriptEnabled = true
            pluginState = WebSettings.PluginState.ON
            loadsImagesAutomatically = true
            useWideViewPort = true
            loadWithOverviewMode = true
            builtInZoomControls = true
            setSupportZoom(true)
            javaScriptCanOpenWindowsAutomatically = true
            cacheMode = WebSettings.LOAD_DEFAULT
            //支持地理定位
            setGeolocationEnabled(true)
            domStorageEnabled = true
            //设置是否启用了数据库
            databaseEnabled = true
            allowFileAccess = true
            setSupportZoom(true)
            //设置缓存的模式,不使用缓存
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        webView.webChromeClient = WebChromeClient()
        webView.loadUrl(url)
        // Called after webView.loadUrl with the same address, passing the WebView and URL to the
        // Sensors JS bridge hook.
        JSHookAop.loadUrl(webView, url)
    }

    override fun showMessage(message: String) = ArmsUtils.snackbarText(message)

    override fun launchActivity(intent: Intent) = ArmsUtils.startActivity(intent)

    override fun killMyself() = finish()

    override fun onPause() {
        // The reload runs before super.onPause, every time the screen leaves the foreground, so
        // the page starts over when the user comes back.
        webView.reload()
        super.onPause()
    }

    override fun getContentView(): Int =R.layout.activity_web_live

    override fun needStatus(): Boolean =false

    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
