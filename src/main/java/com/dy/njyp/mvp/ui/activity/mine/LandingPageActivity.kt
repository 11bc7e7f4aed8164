/*
 * Loads a landing web page in the base web view activity and lets the page supply the data that
 * the native share button uses. The page URL is built once from the id extra, the stored access
 * token, a timestamp and the status bar height. JavaScript calls h5Share with a JSON string, which
 * is parsed into mLandPageBean on the main thread. The top-right button then shares using that
 * bean.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.TextView

import com.blankj.utilcode.util.GsonUtils
import com.dy.njyp.R
import com.dy.njyp.mvp.model.api.Api
import com.dy.njyp.mvp.model.entity.H5ShareBean
import com.dy.njyp.mvp.model.entity.LandPageBean
import com.dy.njyp.mvp.ui.base.BaseWebViewActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.SPULoginUtil
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.utils.LogUtils

/** 落地页，分享信息由h5提供，点击右上角由app分享*/
class LandingPageActivity : BaseWebViewActivity() {

    private var mLandPageBean: LandPageBean? = null
    /**
     * Built lazily on the first getUrl call and reused after that, so the time value is fixed at
     * that first call; statusH is the status bar height passed through MvpUtils.pix2dip.
     */
    private val mUrl by lazy {
        Api.HTML_LAND_PAGE + "?id=" + intent.getStringExtra("params") +
                "&token=" + SPULoginUtil.getAccesstoken() +
                "&version=2.8.0" +
                "&time=" + System.currentTimeMillis() +
                "&statusH=" + MvpUtils.pix2dip(this, ImmersionBar.getStatusBarHeight(this))
    }

    override fun getWebView(): WebView? = findViewById(R.id.webview_content)

    override fun extInit(savedInstanceState: Bundle?) {
        setStatusBar(R.color.c_ffffff)
        // Shows a share icon on the right-hand top view and hides the base title text.
        findViewById<TextView>(R.id.tv_base_top_right)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_landing_page_share, 0);
        findViewById<TextView>(R.id.tv_base_top_title).visibility = View.GONE
        setListener()
    }

    override fun getUrl(): String {
        return mUrl
    }


    private fun setListener() {
        findViewById<TextView>(R.id.tv_base_top_right).setOnClickListener {
            // The bean is null until the page has called h5Share, so taps before that do nothing;
            // the bean's btn_name becomes the share description.
            mLandPageBean?.let {
                share(H5ShareBean().apply {
                    share_url = it.share_url
                    title = it.title
                    desc = it.btn_name
                })
            }
        }
    }

    /**h5分享*/
    @JavascriptInterface
    fun h5Share(value: String) {
        //切换到主线程保存分享信息
        findViewById<WebView>(R.id.webview_content).post {
            LogUtils.debugInfo("landPageJson----------------" + value)
            mLandPageBean = GsonUtils.fromJson(value, LandPageBean::class.java)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_landing_page
    }

    companion object {
        /**
         * params becomes the id query value in the URL; with the empty default, the id value is
         * empty.
         */
        fun show(context: Context?, params: String = "") {
            val bundle = Bundle()
            bundle.putString("params", params);
            IntentUtil.redirect(context, LandingPageActivity::class.java, false, bundle)
        }
    }
}
