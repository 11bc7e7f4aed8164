/*
 * Shows a bottom sheet for one course collection: a header with name, tags, learner count, price
 * and an optional activity countdown, above a two-page ViewPager holding a course list and an
 * introduction. Work that depends on the data is handed to the onCourseCollection callback, which
 * gets the collect button, the list page's RecyclerView and refresh layout, and the show and
 * reUpdateHead signals. onCreate must look up the views before updateUi and initViewPager run,
 * because both read those nullable fields. Calling updateUi(true, bean) swaps the course and runs
 * the countdown logic, and onDestroy releases the timer and handler.
 */
package com.dy.njyp.widget.pop

import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.Typeface
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dy.njyp.R
import com.dy.njyp.listener.Interface
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.model.entity.CourseCategoryBean
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.ext.YSExt
import com.dy.njyp.widget.FlowLayout
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.dalrivio.vebase.util.ScreenUtils

import java.util.ArrayList

class CourseCollectionPopup(
        appCompatActivity: AppCompatActivity,
        courseBean: CourseBean,
        videoCollection: Interface.onCourseCollection
) : BottomPopupView(appCompatActivity) {

    /**
     * Kept as an AppCompatActivity because layout inflation, color lookups and screen size queries
     * all use it as their context.
     */
    var context: AppCompatActivity = appCompatActivity
    /**
     * The course shown in the header and pages; only updateUi with isReUpdateHead set replaces it.
     */
    var mCourseBean: CourseBean = courseBean
    /**
     * Non-null only while a countdown started by specialCountTime exists; specialTimeCancel resets
     * it to null so a later call can create a new one.
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Receives the collect click, the list page views and the show and reUpdateHead events; the
     * popup itself loads no list data.
     */
    var mCollection: Interface.onCourseCollection = videoCollection

    private var llcollect: LinearLayout? = null
    private var tvCollect: TextView? = null
    private var tvCollectName: TextView? = null
    private var ivClose: ImageView? = null
    private var theme_tabs: TabLayout? = null
    private var vp_theme: ViewPager? = null

    /**
     * Lazy lookups resolve on first access, so they must not be read before the popup's layout is
     * inflated.
     */
    private val fl_tag: FlowLayout by lazy { findViewById(R.id.fl_tag) }
    private val tv_num: TextView by lazy { findViewById(com.hq.hardvoice.R.id.tv_num) }
    private val iv_price_special: ImageView by lazy { findViewById(R.id.iv_price_special) }
    private val iv_price_tag: ImageView by lazy { findViewById(R.id.iv_price_tag) }
    private val tv_price_special: TextView by lazy { findViewById(R.id.tv_price_special) }
    private val tv_price: TextView by lazy { findViewById(R.id.tv_price) }
    private val ll_count_time: LinearLayout by lazy { findViewById(R.id.ll_count_time) }
    private val tv_day: TextView by lazy { findViewById(R.id.tv_day) }
    private val tv_hour: TextView by lazy { findViewById(R.id.tv_hour) }
    private val tv_minutes: TextView by lazy { findViewById(R.id.tv_minutes) }
    private val tv_seconds: TextView by lazy { findViewById(R.id.tv_seconds) }

    /**
     * Drives both the pager's page count and the tab titles; index 0 is the list page and every
     * other index builds the introduction page.
     */
    private var mTabsList = arrayListOf("目录", "介绍")

    override fun getImplLayoutId(): Int {
        return R.layout.course_collection_pop
    }

    override fun onCreate() {
        // The superclass call comes first so the layout from getImplLayoutId exists when
        // findViewById runs below.
        super.onCreate()
        llcollect = findViewById(com.hq.hardvoice.R.id.ll_collect)
        tvCollect = findViewById(com.hq.hardvoice.R.id.tv_collect)
        tvCollectName = findViewById(com.hq.hardvoice.R.id.tv_collection_name)
        ivClose = findViewById(com.hq.hardvoice.R.id.iv_close)
        vp_theme = findViewById(R.id.vp_theme)
        theme_tabs = findViewById(R.id.theme_tabs)
        updateUi()
        setClickListener()
        initViewPager()
        // Called after the pager is built, so the callback can rely on onRecyclerView having
        // already received the list page views.
        mCollection.reUpdateHead()

    }

    override fun onShow() {
        super.onShow()
        mCollection.show()
    }

    /**
     * With the default arguments it redraws from the current course without touching the
     * countdown; passing true stores the given course first and then shows, hides, starts or
     * cancels the timer.
     */
    fun updateUi(isReUpdateHead: Boolean = false, courseBean: CourseBean = mCourseBean) {
        if (isReUpdateHead) {
            mCourseBean = courseBean
            specialCountTime()
        }
        tvCollectName?.text = mCourseBean.course_name
        var tags = ArrayList<CourseCategoryBean>()
        // Tags are collected in order: the featured tag when choice_list is 1, then a ranking tag;
        // an empty list passes through to initCourseTag unchanged.
        if (mCourseBean.choice_list == 1) {
            var courseCategoryBean = CourseCategoryBean()
            courseCategoryBean.name = "精选好课"
            tags.add(courseCategoryBean)
        }
        // Both a non-empty category name and a non-zero rank are required; name "X" with sort 3
        // gives the text "X·第3名".
        if (mCourseBean.category_list.name.isNotEmpty() && mCourseBean.category_list.sort != 0) {
            var courseCategoryBean = CourseCategoryBean()
            courseCategoryBean.name = "${mCourseBean.category_list.name}·第${mCourseBean.category_list.sort}名"
            tags.add(courseCategoryBean)
        }

        YSExt.initCourseTag(tags, context, fl_tag)

        tv_num.text = ComExt.formatBigNum(mCourseBean.learn_count) + "人学习"

        // Type 1 shows a single price with no strike-through or countdown; types 2 and 3 show the
        // discounted price beside the struck-out full price. Other values leave the price views as
        // they were.
        when (mCourseBean.discount_type) {
            1 -> {
                iv_price_special.visibility = View.GONE
                tv_price.visibility = View.GONE
                // Prices are compared as strings, so "0" shows the free label, while a value such
                // as "0.0" would still be shown with the coin suffix.
                if (mCourseBean.coins == "0") {
                    tv_price_special.text = "免费"
                } else {
                    tv_price_special.text = mCourseBean.coins + "硬币"
                }
                ll_count_time.visibility = View.GONE
            }
            2 -> {
                iv_price_special.visibility = View.VISIBLE
                tv_price.visibility = View.VISIBLE
                iv_price_special.setImageResource(R.drawable.ic_price_special_time)
                if (mCourseBean.discount_coins == "0") {
                    tv_price_special.text = "免费"
                } else {
                    tv_price_special.text = mCourseBean.discount_coins + "硬币"
                }
                tv_price.text = mCourseBean.coins + "硬币"
                // Type 2 shows the countdown row unless activity_time_show is 2 or no time
                // remains; the digits inside are filled only by timeFormat.
                ll_count_time.visibility = if (mCourseBean.activity_time_show == 2 || mCourseBean.activity_surplus_time == "0") {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
            3 -> {
                iv_price_special.visibility = View.VISIBLE
                tv_price.visibility = View.VISIBLE
                iv_price_special.setImageResource(R.drawable.ic_price_special)
                if (mCourseBean.discount_coins == "0") {
                    tv_price_special.text = "免费"
                } else {
                    tv_price_special.text = mCourseBean.discount_coins + "硬币"
                }
                tv_price.text = mCourseBean.coins + "硬币"
                ll_count_time.visibility = View.VISIBLE
            }
        }
        // Setting the flags replaces the paint's earlier flags, so anti-aliasing is added back
        // together with the strike-through.
        tv_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG


    }

    private fun setClickListener() {
        llcollect?.setOnClickListener { view ->
            if (mCollection != null)
                mCollection.onCollect(tvCollect, llcollect)
            // Each click is also reported to the Sensors Data auto-track helper after the
            // handler's own work.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        ivClose?.setOnClickListener { view ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun initViewPager() {
        // Pages are built on demand by the ViewPager and destroyed when they fall out of its
        // offscreen range, so page 0 can be inflated and handed to the callback more than once.
        vp_theme!!.adapter = object : PagerAdapter() {

            override fun isViewFromObject(view: View, obj: Any): Boolean {

                // Works because instantiateItem returns the page view itself as its key object.
                return view == obj
            }

            override fun getCount(): Int {
                return mTabsList.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view: View
                if (position == 0) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_course_list, container, false)
                    val refreshLayout = view.findViewById<SmartRefreshLayout>(com.hq.hardvoice.R.id.refreshLayout)
                    val recyclerView = view.findViewById<RecyclerView>(R.id.rv)
                    // tvCollect is passed along so the callback can update the collect button when
                    // list data arrives.
                    mCollection.onRecyclerView(recyclerView, refreshLayout, tvCollect)
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.item_course_introduce, container, false)
                    val rl_learn = view.findViewById<RelativeLayout>(R.id.rl_learn)
                    val rl_intro = view.findViewById<RelativeLayout>(R.id.rl_intro)
                    val learnWebView = view.findViewById<WebView>(R.id.webView_learn)
                    val introWebView = view.findViewById<WebView>(R.id.webView_intro)
                    val ll_empty = view.findViewById<LinearLayout>(com.hq.hardvoice.R.id.ll_empty)
                    val learn = mCourseBean.learn
                    val intro = mCourseBean.intro
                    // When both texts are empty only the empty-state view is shown; otherwise each
                    // section appears only when it has text.
                    if (learn.isEmpty() && mCourseBean.intro.isEmpty()) {
                        rl_learn.visibility = View.GONE
                        rl_intro.visibility = View.GONE
                        ll_empty.visibility = View.VISIBLE
                    } else {
                        ll_empty.visibility = View.GONE
                        if (learn.isEmpty()) {
                            rl_learn.visibility = View.GONE
                        } else {
                            rl_learn.visibility = View.VISIBLE
                            initWebView(learnWebView, mCourseBean.learn)
                        }
                        if (intro.isNullOrEmpty()) {
                            rl_intro.visibility = View.GONE
                        } else {
                            rl_intro.visibility = View.VISIBLE
                            initWebView(introWebView, mCourseBean.intro)
                        }
                    }
                }
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return mTabsList[position]
            }
        }

        // Linking the tabs to the pager creates one tab per page, titled by getPageTitle, and
        // selects the first tab.
        theme_tabs!!.setupWithViewPager(vp_theme)

        val tabCount = theme_tabs!!.tabCount
        var i = 0
        while (i <= tabCount) {
            // getTabAt returns null for an index with no tab, so the safe call skips it.
            theme_tabs!!.getTabAt(i)?.customView = addTabCustomView(i)
            i++
        }

        // Selected tabs get red bold 18sp text and unselected tabs grey 14sp; reselecting keeps
        // the selected style.
        theme_tabs!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                theSelected(tab, true)
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                theSelected(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                theSelected(tab, true)
            }
        })

        vp_theme!!.currentItem = 0
        // The first tab is already selected, so select() fires onTabReselected and gives it the
        // full selected style that addTabCustomView only partly applies.
        theme_tabs!!.getTabAt(0)?.select()
    }

    /**
     * Builds the tab's title view in grey; only position 0 starts bold and marked selected, until
     * the tab listener restyles it.
     */
    fun addTabCustomView(position: Int): View {
        val customView = LayoutInflater.from(context).inflate(R.layout.tab_text, null)
        val tabTitle = customView.findViewById<TextView>(R.id.tv_tab_title)
        tabTitle?.setTextColor(ContextCompat.getColor(context, R.color.c_9c9c9c))
        tabTitle.text = mTabsList[position]
        if (position == 0) {
            tabTitle.isSelected = true
            tabTitle.typeface = Typeface.DEFAULT_BOLD
        } else {
            tabTitle.isSelected = false
            tabTitle.typeface = Typeface.DEFAULT
        }
        return customView
    }

    /**
     * The title is looked up in the tab's custom view, so tabs without one are skipped through the
     * safe calls.
     */
    private fun theSelected(tab: TabLayout.Tab, isSelect: Boolean) {
        val contentView: TextView?
        if (isSelect) {
            contentView = tab.customView?.findViewById(R.id.tv_tab_title)
            contentView?.setTextColor(ContextCompat.getColor(context, R.color.c_ff2200))
            contentView?.typeface = Typeface.DEFAULT_BOLD
            contentView?.textSize = 18f
        } else {
            contentView = tab.customView?.findViewById(R.id.tv_tab_title)
            contentView?.setTextColor(ContextCompat.getColor(context, R.color.c_9c9c9c))
            contentView?.typeface = Typeface.DEFAULT
            contentView?.textSize = 14f
            contentView?.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Sets up the WebView for transparent, non-zoomable content with JavaScript and then loads the
     * text: a value starting with "http" is loaded as a URL, anything else is wrapped as an HTML
     * body.
     */
    private fun initWebView(webView: WebView, url: String) {
        val webSettings = webView.settings
        webView.setBackgroundColor(0)
        webSettings.domStorageEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.defaultTextEncodingName = "utf-8"//设置编码格式
        webSettings.loadsImagesAutomatically = true //支持自动加载图片
        webSettings.javaScriptEnabled = true //支持js
        webSettings.setSupportZoom(false) //不支持缩放
        webSettings.builtInZoomControls = false //不出现缩放工具
        // Appends a marker to the default user agent string so pages can detect that they are
        // running in the app.
        webSettings.userAgentString = "${webSettings.userAgentString}appAndroid" //设置请求header中的user-agent

        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                webView.loadUrl(url)
                // Each load is repeated to the Sensors Data JS hook with the same arguments so its
                // bridge can attach to the page.
                JSHookAop.loadUrl(webView, url)
            } else {
                val htmlData = getHtmlData(url)
                // A null base URL means relative links and images in the fragment have no base to
                // resolve against.
                webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null)
                JSHookAop.loadDataWithBaseURL(webView, null, htmlData, "text/html", "utf-8", null)
            }

        }
        webView.isVerticalScrollBarEnabled = false//不显示滚动条

        webView.webViewClient = object : WebViewClient() {
            //页面加载完成
            override fun onPageFinished(webView: WebView?, s: String?) {
                super.onPageFinished(webView, s)
            }

            //重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器
            override fun shouldOverrideUrlLoading(webView: WebView?, s: String?): Boolean {
                if (s != null) {
                    webView?.loadUrl(s)
                }
                // Returning true after loading the link here keeps navigation inside this WebView
                // instead of opening a browser.
                return true
            }

            override fun onReceivedError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceError: WebResourceError?) {
                super.onReceivedError(webView, webResourceRequest, webResourceError)

            }
        }

    }

    /**
     * Wraps a fragment in a page that fits the device width, scales images down to fit and uses
     * white text; for example "<p>hi</p>" becomes a full document with that head and the fragment
     * in the body. Text that already starts with "<html>" is returned unchanged.
     */
    private fun getHtmlData(bodyHTML: String): String {
        if (bodyHTML.startsWith("<html>")) {
            return bodyHTML
        }
        val head = ("<html>"
                + "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                + "<style>img{max-width: 100%; width:auto; height:auto;}"
                + "html{color:#FFFFFF;} "
                + "</style>"
                + "</head>")
        return head + "<body>" + bodyHTML + "</body></html>"
    }

    private fun specialCountTime() {
        // Hidden when activity_time_show is 2 or the remaining time is "0", and any running timer
        // is cancelled.
        if (mCourseBean.activity_time_show == 2 || mCourseBean.activity_surplus_time == "0") {
            ll_count_time.visibility = View.GONE
            specialTimeCancel()
        } else {
            ll_count_time.visibility = View.VISIBLE
            // The remaining time is in seconds: "3600" becomes 3,600,000 ms. toLong throws
            // NumberFormatException on text that is not an integer.
            var time = mCourseBean.activity_surplus_time.toLong() * 1000
            // The digits are drawn at once, because the first tick arrives from the timer only
            // after it starts.
            timeFormat(time)
            // A timer is created only when none exists, so a running countdown keeps its original
            // length.
            if (mCountDownTimer == null) {
                mCountDownTimer = object : CountDownTimer(time, 1000) {
                    override fun onFinish() {
                    }

                    override fun onTick(tick: Long) {
                        timeFormat(tick)
                    }
                }
                mCountDownTimer?.start()
            }
        }
    }

    /**
     * Splits milliseconds into days and the remainders under a day. For example, 90,061,000 ms is
     * 90,061 s, shown as 1 day, 1 hour, 1 minute and 1 second.
     */
    fun timeFormat(timeMs: Long) {
        val second = timeMs / 1000
        val _seconds = second % 60//秒
        val _minutes = second / 60 % 60//分
        val _hours = second / 3600 % 24//不满一天的小时数
        val _days = second / 3600 / 24//天

        tv_day.text = "${_days}天"
        tv_hour.text = MvpUtils.numAlign(_hours)
        tv_minutes.text = MvpUtils.numAlign(_minutes)
        tv_seconds.text = MvpUtils.numAlign(_seconds)
    }

    private fun specialTimeCancel() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }

    private fun removeCallbacksAndMessages() {
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Stops the countdown and clears any pending handler messages so neither touches the views
     * after the popup is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        specialTimeCancel()
        removeCallbacksAndMessages()
    }

    /**
     * Full screen width and screen height minus 44dp; onConfigurationChanged reads these again
     * after a rotation.
     */
    override fun getPopupWidth(): Int {
        return ScreenUtils.getScreenWidth(context)
    }

    override fun getPopupHeight(): Int {
        return MvpUtils.getScreenHeidth(context) - MvpUtils.dip2px(44f)
    }

    private var mHandler = Handler()
    private var mRunnable = Runnable {
        mCollection.reUpdateHead()
    }


    /**
     * The popup's size comes from the screen size, so it is recomputed and reapplied to the
     * content view and dialog window whenever the configuration changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // 重新计算内容的宽度和高度
        val popupContentView = popupContentView as ViewGroup

        XPopupUtils.applyPopupSize(popupContentView, getMaxWidth(), getMaxHeight(), getPopupWidth(), getPopupHeight(), null)

        val window = dialog.window!!

        // When this dialog flag is set, the window is also shifted up by the status bar height;
        // both branches size the window to the larger of app height and screen height.
        if (dialog.isFuckVIVORoom) {
            window.decorView.translationY = -XPopupUtils.getStatusBarHeight().toFloat()
            window.setLayout(-1, Math.max(XPopupUtils.getAppHeight(context), XPopupUtils.getScreenHeight(context)))
        } else {
            window.setLayout(-1, Math.max(XPopupUtils.getAppHeight(context), XPopupUtils.getScreenHeight(context)))
        }
    }

}
