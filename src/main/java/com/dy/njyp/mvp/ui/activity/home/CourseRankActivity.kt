/*
 * Shows the course ranking web page inside BaseWebViewActivity. The page URL is built from
 * Api.HTML_COURSE_RANK plus the stored access token, a timestamp, a version value and the status
 * bar height in dp. The page calls back through the two @JavascriptInterface methods. Those calls
 * arrive off the main thread, so each one posts its work to the WebView before sharing or opening
 * CourseCollectionActivity.
 */
package com.dy.njyp.mvp.ui.activity.home

import android.content.Context
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.dy.njyp.R
import com.dy.njyp.mvp.model.api.Api
import com.dy.njyp.mvp.model.entity.H5ShareBean
import com.dy.njyp.mvp.ui.activity.video.CourseCollectionActivity
import com.dy.njyp.mvp.ui.base.BaseWebViewActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.StatusBarUtil
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.utils.LogUtils
import kotlinx.android.synthetic.main.activity_course_rank.*

//h5 排行课程页面
class CourseRankActivity : BaseWebViewActivity() {
    override fun getWebView(): WebView? {
        return  webview_content?:return null
    }

    // Built lazily on the first getUrl call. The status bar height is converted from px to dp
    // before it is appended, because the title bar is hidden and the web view is drawn
    // immersively.
    private val mUrl: String by lazy {
        intent.getStringExtra("params")
        Api.HTML_COURSE_RANK + "?token=" + SPULoginUtil.getAccesstoken() + "&time=" + System.currentTimeMillis() + "&version=" + "2.8.0" + "&statusH=" + MvpUtils.pix2dip(
            this,
            ImmersionBar.getStatusBarHeight(this)
        )
    }

    override fun extInit(savedInstanceState: Bundle?) {
        hideTitleBar()
        setStatusBar()
    }

    override fun getContentView(): Int {
        return  R.layout.activity_course_rank
    }

    override fun getUrl(): String {
        return  mUrl
    }

    fun setStatusBar() {
        StatusBarUtil.setImmersive(this, webview_content)
    }



    @JavascriptInterface
    fun h5RankCourseShare(value :String){
        getWebView()?.post{
            // An empty value means there is nothing to share. Otherwise the page-supplied URL is
            // shared with a fixed title and description.
            if(value.isNullOrEmpty()) return@post
            LogUtils.debugInfo("h5RankCourseShare----------------"+value)
            share(H5ShareBean().apply {
                share_url = value
                title = "硬声课程热门榜单"
                desc = "更多热门课程等你学习"
            })
        }
    }
    @JavascriptInterface
    fun h5CourseClick(columnId:Int,courseid :Int){
        webview_content.post{
            LogUtils.debugInfo("h5CourseClick----------------$columnId---$courseid")
            // Note that courseid is passed before columnId here, the reverse of this method's
            // parameter order.
            CourseCollectionActivity.show(this,courseid,columnId)
        }
    }



    companion object {
        /**
         * The value is stored under the "params" extra and defaults to an empty string.
         */
        fun show(context: Context?,params :String= "") {
            var bundle = Bundle();
            bundle.putString("params",params)
            IntentUtil.redirect(
                context, CourseRankActivity::class.java, false,bundle
            )
        }
    }

}
