/*
 * Shows a web-based task center inside a WebView and bridges the page's calls back into native
 * screens. The page URL is built once, lazily, from an optional query fragment, the stored access
 * token, a time stamp and the status bar height in dp. The `@JavascriptInterface` methods let the
 * page open native screens or return to `MainActivity`. Several of them set `VideoTaskManager`
 * flags or post tracking events first. When an EventBus login-success event arrives, the new token
 * is pushed into the page through `receiveToken`.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import com.dy.njyp.R
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.model.api.Api
import com.dy.njyp.mvp.ui.activity.MainActivity
import com.dy.njyp.mvp.ui.base.BaseWebViewActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.VideoTaskManager
import com.dy.njyp.util.open.PreviewPageManager
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.util.sensordata.SensorEvent
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.integration.AppManager
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 任务中心页面
 */
class TaskCenterActivity : BaseWebViewActivity() {

    /**
     * Both the base class and this class look the WebView up by the same id, `webview_content`.
     */
    override fun getWebView(): WebView? = findViewById(R.id.webview_content)


    /**
     * 加载路径 从intent获取
     */
    private val mUrl: String by lazy {
        // Evaluated on the first `getUrl` call, so the token and time are frozen at that moment. A
        // later login reaches the page only through `receiveToken`.
        var url = ""
        val params = intent.getStringExtra("params")
        val accessToken = SPULoginUtil.getAccesstoken()
        val currentTime = System.currentTimeMillis()
        if (!params.isNullOrEmpty()) {
            // `params` is spliced in raw before "token=", so it must bring its own "?" and
            // trailing "&". For example, "?type=1&" yields
            // `HTML_TASK_CENTER?type=1&token=...&version=2.8.0&time=...&statusH=...`.
            url = Api.HTML_TASK_CENTER + params + "token=" +
                    accessToken + "&version=2.8.0&time=$currentTime"+"&statusH="+
            MvpUtils.pix2dip(this, ImmersionBar.getStatusBarHeight(this))
        } else {
            url = Api.HTML_TASK_CENTER + "?token=" +
                    accessToken + "&version=2.8.0&time=$currentTime"+"&statusH="+
                    MvpUtils.pix2dip(this, ImmersionBar.getStatusBarHeight(this))
        }
        url
    }

    override fun getContentView(): Int {
        return R.layout.activity_task_center
    }

    /**
     * With the title bar hidden, the page draws under an immersive status bar, and `statusH` tells
     * it how much space to leave.
     */
    override fun extInit(savedInstanceState: Bundle?) {
        hideTitleBar()
        setStatusBar()
    }

    override fun getUrl(): String {
        return mUrl
    }

    /**
     * 设置状态栏显示
     */
    fun setStatusBar() {
        StatusBarUtil.setImmersive(this, findViewById(R.id.webview_content))
    }

    /**
     * These bridge methods run on the WebView's JavaScript thread, not the main thread. Each
     * returns the stack to `MainActivity` first and then opens the target screen on top.
     */
    @JavascriptInterface
    fun h5GoData() {
        openPage(this)
        PersonalActivity.show(this)
    }

    @JavascriptInterface
    fun h5GoAuth() {
        openPage(this)
        CertificateActivity.show(this)
    }

    @JavascriptInterface
    fun h5GoHomeTJ() {
        // Sets the flag before leaving, so that code reading `VideoTaskManager.mOpenRecommend`
        // sees it once `MainActivity` is back in front.
        VideoTaskManager.mOpenRecommend = true
        openPage(this)
    }

    @JavascriptInterface
    fun h5GoInviteTask() {
        openPage(this)
        InviteFriendActivity.show(this)
    }

    @JavascriptInterface
    fun h5GoHomeLive() {
        VideoTaskManager.mOpenLive = true
        openPage(this)
    }

    @JavascriptInterface
    fun h5GoPublish() {
        // Posted to the WebView, so the tracking call and the preview check run on the main
        // thread.
        findViewById<WebView>(R.id.webview_content).post {
            SensorDataManager.postVideo("任务中心-去发布")
            PreviewPageManager.openPreviewCheck(this@TaskCenterActivity, "2")
        }
    }

    @JavascriptInterface
    fun h5GoUserHome() {
        findViewById<WebView>(R.id.webview_content).post {
            // Without stored user info nothing happens. Otherwise the stack is cleared back to
            // `MainActivity`, and a `RefreshEvent` is posted on "set_main_tab_mine".
            var userInfo = SPULoginUtil.getUserInfo()
            if (userInfo != null) {
                openPage(this@TaskCenterActivity)

                LiveDataBus.getInstance()
                    .with("set_main_tab_mine", RefreshEvent::class.java)
                    .postValue(RefreshEvent())
            }
        }
    }

    @JavascriptInterface
    fun h5GoLogin(params: String?) {
        // The tourist check runs whether or not `params` is null.
        LoginUtils.checkIsTourist(this)

        if (params != null) {
            // `params` is read as a JSON `SensorEvent`. Only the pair "Gopostvideo" / "任务中心-去发布"
            // triggers the post-video tracking call.
            var sensorEvent= Gson().fromJson(params,SensorEvent::class.java)
            if (sensorEvent.eventName == "Gopostvideo") {
                if (sensorEvent.entrance == "任务中心-去发布") {
                    // 发布视频的时候，增加这个埋点
                    SensorDataManager.postVideo("任务中心-去发布")

                }
            }
        }
    }




    /**
     * 登录成功后的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent>) {
        // Reacts only to "user_login_success" events that carry content.
        if ("user_login_success" == event.type && event.content != null) {
            val webView = getWebView()
            if (webView != null) {
                webView.post {
                    // Posted so the script runs on the WebView's thread. The token is read fresh
                    // and quoted inside the JavaScript call, and the result callback ignores the
                    // return value.
                    getWebView()?.evaluateJavascript(
                            "javascript:receiveToken('${SPULoginUtil.getAccesstoken()}')",
                            ValueCallback<String> { }
                    )

                }


            }
        }

    }

    /**
     * 打开去首页
     */
    private fun openPage(context: Context) {
        // `AppManager.killAll` takes the activity classes to keep, so this closes every other
        // activity and leaves `MainActivity`. The `context` argument is not used.
        AppManager.getAppManager().killAll(MainActivity::class.java)
    }

    companion object {
        /**
         * The default "" makes `mUrl` take the branch that adds its own "?".
         */
        fun show(context: Context?, params: String = "") {
            val bundle = Bundle()
            bundle.putString("params", params)
            IntentUtil.redirect(context, TaskCenterActivity::class.java, false, bundle)
        }
    }
}
