/*
 * Hosts an about page in a web view that the base web view class drives through getWebView and
 * getUrl. The URL is built once from a fixed page address plus a timestamp and the fixed version.
 * On each resume the stored access token and a user type go to the page's receiveToken script
 * function. Back presses walk the page history before leaving.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import com.dy.njyp.R
import com.dy.njyp.mvp.model.api.Api
import com.dy.njyp.mvp.ui.base.BaseWebViewActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_about_h5.*

/**
 * 说明:   关于h5
 */
class AboutH5Activity : BaseWebViewActivity() {

    companion object {
        /**
         * Opens the screen with an empty extras bundle.
         */
        fun show(context: Context, params: String = "") {
            IntentUtil.redirect(
                context = context, clazz = AboutH5Activity::class.java, params = Bundle().apply {

                }
            )
        }
    }

    override fun getContentView(): Int = R.layout.activity_about_h5

    override fun getWebView(): WebView? {
        return webview_content
    }

    override fun extInit(savedInstanceState: Bundle?) {
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("关于硬声")
    }

    override fun getUrl(): String {
        return mUrl
    }

    // Lazy, so the timestamp is read on first access and stays fixed for this activity, giving for
    // example the page address followed by ?time=<millis>&version=2.8.0.
    private val mUrl: String by lazy {
        Api.HTML_ABOUT + "?time=" + System.currentTimeMillis() + "&version=2.8.0"
    }

    fun setStatusBar() {
        StatusBarUtil.setImmersive(this, webview_content)
    }

    override fun onResume() {
        super.onResume()
        if (webview_content != null) {
            SPULoginUtil.getUserInfo()?.let {
                // User type is 1 when the stored info passes the completeness check and 2
                // otherwise; nothing is sent when no user info is stored.
                val utype = if (LoginUtils.checkInfoComplete(it)) "1" else "2"
                webview_content.evaluateJavascript(
                    "javascript:receiveToken('${SPULoginUtil.getAccesstoken()}',$utype)"
                ) {

                }
            }
        }
    }

    override fun onBackPressed() {
        if (webview_content.canGoBack()) webview_content.goBack()
        else super.onBackPressed()
    }

}
