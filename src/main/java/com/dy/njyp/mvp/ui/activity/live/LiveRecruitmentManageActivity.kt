/*
 * Hosts the recruitment management H5 page in a WebView. load() decides the path: a non-http mUrl
 * is rendered as inline HTML. An http mUrl goes through getLoginUrl(), which may load a login URL
 * first and set mShouldLoadUrl. onPageFinished then swaps to mUrl once and sets mHasLoadUrl, which
 * stops back presses from walking WebView history. Finished pages and load errors both clear the
 * loading state through PostUtil.postSuccessDelayed.
 */
package com.dy.njyp.mvp.ui.activity.live

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dy.njyp.R
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.api.Api
import com.dy.njyp.mvp.model.entity.LoginWebBean
import com.dy.njyp.mvp.ui.activity.MainActivity
import com.dy.njyp.mvp.ui.base.BaseWebViewActivity
import com.dy.njyp.util.AndroidBug5497Workaround
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.PicWebChromeClient
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.VideoTaskManager
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.jess.arms.integration.AppManager
import com.jess.arms.utils.LogUtils

/**
 * 描述:求职管理 H5 页面
 *
 */
class LiveRecruitmentManageActivity : BaseWebViewActivity() {
    companion object {
        fun show(context: Context) {
            // Opens this screen through IntentUtil.redirect with no extras.
            IntentUtil.redirect(context, LiveRecruitmentManageActivity::class.java, false, null)
        }
    }

    /**
     * May hold an http address or raw HTML text; load() treats the two differently.
     */
    private val mUrl by lazy { Api.HTML_RECRUITMENT_MANAGE }

    private var chromeClient: PicWebChromeClient? = null

    /**
     * Set only when a login URL is loaded ahead of mUrl, and cleared after one use in
     * onPageFinished.
     */
    private var mShouldLoadUrl = false
    /**
     * Becomes true once mUrl has been loaded after a login redirect; from then on, back closes the
     * screen instead of going back in the WebView.
     */
    private var mHasLoadUrl = false

    override fun getWebView(): WebView {
        return findViewById(R.id.webview_content)
    }

    override fun extInit(savedInstanceState: Bundle?) {
        //软键盘出现界面不会上顶的bug修复
        AndroidBug5497Workaround.assistActivity(this)

        setStatusBar(R.color.c_ffffff)

        setBaseTopTitle("求职管理")

    }

    override fun getContentView(): Int {
        return R.layout.live_recruitment_activty
    }

    override fun getUrl(): String {
        return mUrl
    }

    /**
     * The url parameter is ignored and mUrl is used. An empty mUrl loads nothing and leaves the
     * loading state as it is.
     */
    override fun load(url: String) {
        if (!TextUtils.isEmpty(mUrl)) {
            if (mUrl.startsWith("http")) {
                getLoginUrl()
            } else {
                // Inline HTML has no network wait, so the loading state is cleared after 100 ms
                // and the text is rendered through getHtmlData.
                PostUtil.postSuccessDelayed(mBaseLoadService, 100L)
                getWebView().loadDataWithBaseURL(null, getHtmlData(mUrl), "text/html", "utf-8", null)
            }
        }
    }

    override fun getWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Loads every link inside this WebView and returns true, so no external browser is
                // opened.
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Resetting the flag before loading mUrl keeps the next onPageFinished from
                // loading mUrl again and looping.
                if (mShouldLoadUrl) {
                    mShouldLoadUrl = false
                    mHasLoadUrl = true
                    getWebView().loadUrl(mUrl)
                } else {
                    // Clears the loading state only when the page reports full progress; the
                    // view!! here and below throws if the callback passes a null view.
                    if (view!!.progress == 100) {
                        PostUtil.postSuccessDelayed(mBaseLoadService, 100L)
                    }
                }
                LogUtils.debugInfo("WebView进度-----" + view!!.progress)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Clears the loading state on errors too, so the user is not left on the loading
                // screen.
                PostUtil.postSuccessDelayed(mBaseLoadService, 100L)
                LogUtils.debugInfo("WebView进度-----onReceivedError-----加载出错")
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // The base WebViewClient cancels the load on an SSL error, and the loading state
                // is then cleared.
                super.onReceivedSslError(view, handler, error)
                PostUtil.postSuccessDelayed(mBaseLoadService, 100L)
                LogUtils.debugInfo("WebView进度-----onReceivedSslError-----加载出错")
            }
        }
    }

    override fun getWebViewChromeClient(): WebChromeClient {
        // The client is kept in chromeClient so onActivityResult can pass results to it.
        chromeClient = PicWebChromeClient(this, "*/*", PicWebChromeClient.OnTitleReceiveListener { })
        return chromeClient!!
    }

    @JavascriptInterface
    fun h5GoHomeLive() {
        // Sets the shared flag read elsewhere, then asks AppManager to close activities while
        // keeping MainActivity.
        VideoTaskManager.mOpenLiveWithRecruitment = true
        AppManager.getAppManager().killAll(MainActivity::class.java)
    }

    private fun getLoginUrl() {
        // Logged-out users get mUrl directly. Logged-in users request a login URL, and a null
        // response body, an empty login_url or a failed request all fall back to mUrl.
        if (!SPULoginUtil.isLogin()) {
            getWebView().loadUrl(mUrl)
            return
        }
        RetrofitRequest.getLoginUrl(mUrl).subscribe(object : Callbackbserver<BaseResponse<LoginWebBean>>(this, BaseResponse::class.java, true) {
            override fun success(response: BaseResponse<LoginWebBean>) {
                // Skips WebView work when the response arrives after the activity has started
                // finishing.
                if (isFinishing) {
                    return
                }
                if (response.data != null) {
                    if (response.data!!.login_url.isEmpty()) {
                        getWebView().loadUrl(mUrl)
                    } else {
                        mShouldLoadUrl = true
                        getWebView().loadUrl(response.data!!.login_url)
                    }
                } else {
                    getWebView().loadUrl(mUrl)
                }
            }

            override fun fail() {
                getWebView().loadUrl(mUrl)
            }
        })
    }

    override fun onBackPressed() {
        if (getWebView().canGoBack() && !mHasLoadUrl) {
            getWebView().goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards the result to the chrome client before the normal activity handling.
        chromeClient?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun addLayoutListener(parentView: View, childView: View) {
        parentView.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            parentView.getWindowVisibleDisplayFrame(rect)
            // Height hidden below the visible frame. For example, a root height of 2000 and
            // rect.bottom of 1200 give 800, which is treated as the keyboard being shown.
            val rootInvisibleHeight = parentView.rootView.height - rect.bottom

            //若不可视区域高度大于100，则键盘显示
            if (rootInvisibleHeight > 100) {
                var srollHeight: Int
                val location = IntArray(2)
                childView.getLocationInWindow(location)
                //计算root滚动高度，使childView在可见区域的底部
                srollHeight = location[1] + childView.height - rect.bottom
                parentView.scrollTo(0, srollHeight)
            } else {
                //键盘隐藏
                parentView.scrollTo(0, 0)
            }
        }
    }
}
