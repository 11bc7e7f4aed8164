/*
 * Loads an activity web page into a WebView. The address comes from the "url" extra and is
 * extended with the login token, a timestamp, the status-bar height in dp and a fixed version. The
 * activity hides the title bar and makes the status bar immersive. It forwards activity results to
 * a PicWebChromeClient that accepts any file type. It also offers h5GoLogin for page script and,
 * once a login succeeds, passes the new token into the page through receiveToken.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.blankj.utilcode.util.LogUtils
import com.dy.njyp.R
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.ui.base.BaseWebViewActivity
import com.dy.njyp.util.AndroidBug5497Workaround
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.PicWebChromeClient
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.StatusBarUtil
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActWebActivity : BaseWebViewActivity() {

    override fun getWebView(): WebView? {
        return findViewById(R.id.webview_content)
    }

    override fun getContentView(): Int {
        return R.layout.activity_act_web
    }

    override fun extInit(savedInstanceState: Bundle?) {
        AndroidBug5497Workaround.assistActivity(this)
        hideTitleBar()
        setStatusBar()
    }


    override fun getUrl(): String {
        return mUrl;
    }
    /**
     * Computed once on first access, so the token in the address is the one stored at that moment;
     * a later login reaches the page only through receiveToken below. A missing or empty extra
     * stays empty and gets no parameters.
     */
    private val mUrl by lazy {
        var url = intent.getStringExtra("url") ?: ""
        if (url.isNotEmpty()) {
            val buffer = StringBuffer()
            // A url that already has a query, such as one ending "?a=1", gets "&token=…"; one
            // without a query gets "?token=…".
            url += if (url.contains("?")) "&" else "?"
            buffer.append(url)
                .append("token=")
                .append(SPULoginUtil.getAccesstoken())
                .append("&time=")
                .append(System.currentTimeMillis())
                .append("&statusH=")
                .append(MvpUtils.pix2dip(this, ImmersionBar.getStatusBarHeight(this)))
                .append("&version=2.8.0")
            url = buffer.toString()
        }
        url
    }

    private var chromeClient: PicWebChromeClient? = null

    /**
     * The client is stored so onActivityResult can reach it; each call replaces the stored one.
     * Received titles are ignored.
     */
    override fun getWebViewChromeClient(): WebChromeClient? {
        chromeClient = PicWebChromeClient(this, "*/*",
            PicWebChromeClient.OnTitleReceiveListener { titles ->
            })
        return chromeClient
    }

    /**
     * Results go to the chrome client first so a picked file gets back to the page's chooser.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        chromeClient?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun setStatusBar() {
        StatusBarUtil.setImmersive(this,findViewById(R.id.webview_content))
    }

    @JavascriptInterface
    fun h5GoLogin() {
        LoginUtils.checkIsTourist(this)
        LogUtils.d("h5GoLogin_act_web");
    }
    /**
     * Runs on the main thread and acts only on "user_login_success" events with non-null content.
     * The script call is posted to the WebView's queue, the current token goes into the page's
     * receiveToken function, and its result is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent>) {
        if ("user_login_success" == event.type) {
            if (event.content != null) {
                val view: WebView? = findViewById(R.id.webview_content)
                view?.post {
                    val view: WebView? = findViewById(R.id.webview_content)
                    view?.evaluateJavascript(
                        "javascript:receiveToken('" + SPULoginUtil.getAccesstoken() + "')",
                        ValueCallback {

                        })
                }
            }
        }
    }
    companion object {
        /**
         * The url is stored under the "url" key that mUrl reads; the default empty url leaves the
         * address empty.
         */
        fun show(context: Context?, url: String = "") {
            val bundle = Bundle()
            bundle.putString("url", url)
            IntentUtil.redirect(context, ActWebActivity::class.java, false, bundle)
        }
    }
}
