/*
 * Loads the exchange center web page in a WebView and lets the page's script call back into the
 * app. The page address is built once, lazily, from the stored login token, the current time, the
 * status bar height in dp and a dataStus flag. Each onResume then pushes the current token and
 * flag into the page through receiveToken. Methods marked for JavaScript access open the invite
 * screen, check notification permission, start login or route to the label check.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import cn.jpush.android.api.JPushInterface
import com.dy.njyp.R
import com.dy.njyp.listener.CheckInfoCompleteListener
import com.dy.njyp.mvp.model.api.Api
import com.dy.njyp.mvp.ui.base.BaseWebViewActivity
import com.dy.njyp.util.AndroidBug5497Workaround
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.StatusBarUtil
import com.gyf.immersionbar.ImmersionBar

/**
 *兑换中心
 */
class ExchangeCenterActivity : BaseWebViewActivity() {
    /**
     * Built on first use and fixed for the rest of the activity's life. dataStus is 1 only when
     * the stored user has a non-empty technical value, otherwise 2.
     */
    private val mUrl: String by lazy {
        val params = intent.getStringExtra("params")
        var dataStus  = 2
        if (SPULoginUtil.getUserInfo() != null && SPULoginUtil.getUserInfo().technical != null &&
            SPULoginUtil.getUserInfo().technical.isNotEmpty()) {
            dataStus = 1
        }
        val token = "token=" + SPULoginUtil.getAccesstoken()
        val time = "time=" + System.currentTimeMillis()

        // Without params the query starts with '?'. With params, the string is inserted as is
        // before the token, so it must carry its own '?' and trailing '&'; for example, '?id=5&'
        // gives ...?id=5&token=...&time=... show() defaults params to an empty string, which takes
        // this first branch.
        if (params.isNullOrEmpty()){
            Api.HTML_EXCHANGE_CENTER+
                    "?$token&$time&" +  "statusH=" + MvpUtils.pix2dip(this, ImmersionBar.getStatusBarHeight(this)) +
                    "&version=2.8.0&dataStus=${dataStus}"
        } else {
            Api.HTML_EXCHANGE_CENTER+
                    params +
                    "$token&$time&"+ "statusH=" + MvpUtils.pix2dip(this, ImmersionBar.getStatusBarHeight(this)) +
                    "&version=2.8.0&dataStus=${dataStus}"
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_exchange_center
    }

    override fun getWebView(): WebView {
        return findViewById<WebView>(R.id.webview_content)
    }

    override fun extInit(savedInstanceState: Bundle?) {
        AndroidBug5497Workaround.assistActivity(this)
        hideTitleBar()
        setStatusBar()
    }

    override fun getUrl(): String {
       return mUrl
    }

    fun setStatusBar() {
        StatusBarUtil.setImmersive(this, findViewById<WebView>(R.id.webview_content))
    }

    @JavascriptInterface
    fun h5GoInvite() {
        InviteFriendActivity.show(this)
    }

    @JavascriptInterface
    fun h5AlertMe() {
        // Script bridge calls arrive off the main thread, so the check and the evaluateJavascript
        // call are posted to the WebView's thread. A result of 1 from JPush counts as
        // notifications enabled.
        findViewById<WebView>(R.id.webview_content).post {
            if (JPushInterface.isNotificationEnabled(this) == 1) {
                findViewById<WebView>(R.id.webview_content).evaluateJavascript("javascript:alertSuccess(1)") {
                }
            } else {
                showNotificationDialog()
            }
        }
    }

    //没有token时先登录
    @JavascriptInterface
    fun h5GoLogin() {
        LoginUtils.checkIsTourist(this)
    }

    @JavascriptInterface
    fun h5GoHobby() {
        // Returns early when the tourist check reports true. The label check runs only for a
        // stored user, and its completion callback does nothing.
        if (LoginUtils.checkIsTourist(this, true)){
            return
        }
        if (SPULoginUtil.getUserInfo() != null){
            LoginUtils.checkJumpLabel(this, SPULoginUtil.getUserInfo(), object : CheckInfoCompleteListener{
                override fun onInfoComplete() {
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        if (findViewById<WebView>(R.id.webview_content) == null){
            return
        }
        // Here dataStus uses checkInfoComplete, not the technical field used in mUrl. With no
        // stored user nothing is sent, and a user whose info is incomplete gets 2.
        var dataStus  = 2
        if (SPULoginUtil.getUserInfo() != null && LoginUtils.checkInfoComplete(SPULoginUtil.getUserInfo())) {
            dataStus = 1
        } else if (SPULoginUtil.getUserInfo() == null)
            return
        val token = SPULoginUtil.getAccesstoken()
        // The token sits inside single quotes in the script, so the page receives it as a string
        // and dataStus as a number.
        findViewById<WebView>(R.id.webview_content).evaluateJavascript("javascript:receiveToken('$token',$dataStus)"){
        }
    }
    private fun showNotificationDialog() {
        DialogUtils.showTriggerNotificationDialog(this, "第一时间获取更多的活动优惠\n不错过任一场限量特惠的抢购")
    }



    companion object {
        fun show(context: Context, params: String = ""){
            val bundle = Bundle()
            bundle.putString("params", params)
            IntentUtil.redirect(context, ExchangeCenterActivity::class.java, false, bundle)
        }
    }
}
