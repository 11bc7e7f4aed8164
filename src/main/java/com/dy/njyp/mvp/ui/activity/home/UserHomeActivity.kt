/*
 * Shows another user's profile page: initData reads the uid from the intent, builds the tab pager,
 * asks for the user's live list and IM blacklist, and once a network check passes asks the
 * presenter for user info. That info returns through getUserInfo, which fills the header and then
 * triggers the height measurement. The tab set depends on mHasLive, so setTab rebuilds fragments
 * and titles whenever the live-list callback changes that flag. The app bar offset listener, the
 * page change listener and handleHeight/measureHeight together control pull-to-refresh, the
 * floating recent-watched box, app bar scrolling and the collapsing minimum height. Follow
 * requests, follow events and login events all call the presenter's getUserInfo again, so the
 * header is redrawn from fresh data.
 */
package com.dy.njyp.mvp.ui.activity.home

import android.animation.Animator
import com.alibaba.android.arouter.facade.annotation.Route
import android.animation.AnimatorListenerAdapter
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout

import com.blankj.utilcode.util.NetworkUtils
import com.dy.njyp.R
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.di.component.DaggerUserHomeComponent
import com.dy.njyp.di.module.UserHomeModule
import com.dy.njyp.mvp.adapter.MyStatePagerAdapter
import com.dy.njyp.mvp.contract.UserHomeContract
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.model.entity.UserConfigModel
import com.dy.njyp.mvp.presenter.UserHomePresenter
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity
import com.dy.njyp.mvp.ui.activity.mine.CertificateActivity
import com.dy.njyp.mvp.ui.activity.mine.CoursePageActivity
import com.dy.njyp.mvp.ui.activity.mine.FansActivity
import com.dy.njyp.mvp.ui.activity.mine.UserFieldActivity
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.mine.UserHomeVideoListFragment
import com.dy.njyp.mvp.ui.fragment.mine.UserLiveListFragment
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.ext.YSExt
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.listeners.ChangeTabTitleTxtListener
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.loadsirbase.ErrorCallback
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnMultiListener
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.UMShareAPI
import com.dalrivio.vebase.util.ScreenUtils

import kotlinx.android.synthetic.main.fragment_user_home.*

import kotlin.math.absoluteValue

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  [UserHomeActivity.kt] 个人主页
 */
@Route(path = "/app/home")
class UserHomeActivity : BaseActivity<UserHomePresenter>(), UserHomeContract.View, ChangeTabTitleTxtListener {
    /**
     * Each blacklist check resets this to false, and the IM callback sets it to true only when uid
     * is found. It therefore reads false until that asynchronous result arrives.
     */
    internal var isAddBlack = false

    /**
     * Holds an empty UserBean until the presenter first replies. Click handlers read it when
     * clicked, so a click before that reply acts on default field values.
     */
    internal var otherUserBean = UserBean()
    /**
     * The "0" default is replaced in initData by the intent extra, or by "" when the extra is
     * absent. The blacklist check and the follow timer return early only for "0".
     */
    internal var uid = "0" // 用户id

    var mTag = 1
    /**
     * Assigned once in init and reused by every setTab call. Later rebuilds swap the fragment and
     * title lists on this same adapter instead of creating a new one.
     */
    private val mTabPageAdapter: MyStatePagerAdapter

    /**
     * Shared timer instance. It is restarted in onStart through startFollowTimer and cancelled in
     * onStop.
     */
    private var followTimer: RxTimerUtil? = RxTimerUtil.instance()

    //标题列表
    private var mTitles = ArrayList<String>()

    //fragment列表
    private val mFragments = ArrayList<androidx.fragment.app.Fragment>()

    /**
     * The fragment references in this group are recreated on each setTab call. Refresh and
     * load-more toggling reach the pages only through these fields.
     */
    internal var mUserVideoListFragment: UserHomeVideoListFragment? = null
    private var mLikeVideoListFragment: UserHomeVideoListFragment? = null
    private var mUserLiveListFragment: UserLiveListFragment? = null
    /**
     * Decides what tab index 1 holds. With live the order is [video, live, like]; without live it
     * is [video, like].
     */
    private var mHasLive = false // 是否有直播
    /**
     * Both listener fields are kept so setTab can remove the previous listener before adding a new
     * one. Without that, repeated rebuilds would stack duplicate callbacks.
     */
    private var mTabSelectedListener: TabLayout.OnTabSelectedListener? = null
    private var mPageChangeListener: androidx.viewpager.widget.ViewPager.OnPageChangeListener? = null

    /**
     * Passed only to the first video-list fragment when setTab builds it.
     */
    private var recentSawVideoId = ""

    /****************** 悬浮窗口操作 区域    */

    private var isShowing = true // Checking if animation is playing or is going to be play

    // 悬浮窗口属性
    internal var mRecentSawVisible = false // 记录最近观看是否显示
    /**
     * Chooses which scroll threshold the app bar offset listener uses to show the recent-watched
     * box.
     */
    internal var mAppBarExpanded = true // 记录顶部区域是否展开
    /**
     * Written by setAppBarVisible when it is called with needVisibleSyncState true.
     */
    internal var mAppBarVisible = true // 记录顶部区域是否显示

    internal var addBlackMpt = "加入黑名单"




    /**
     * Runs during construction, so the adapter exists before initData calls setTab.
     */
    init {
        mTabPageAdapter = MyStatePagerAdapter(supportFragmentManager, this)
    }

    override fun getContentView(): Int {
        return R.layout.fragment_user_home
    }

    /**
     * Builds the Dagger component with a module bound to this view and injects this activity,
     * which supplies mPresenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerUserHomeComponent
                .builder()
                .appComponent(appComponent)
                .userHomeModule(UserHomeModule(this))
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The guard prevents a second registration, which EventBus rejects, if initData runs
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        hideTitleBar()
        setStatusBar(toolbar_user_home)
        // An absent extra becomes "", not the "0" default.
        uid = intent.getStringExtra("uid") ?: ""
        recentSawVideoId = intent.getStringExtra("recentSawVideoId") ?: ""

        // The navigation bar height stays 0 when there is no navigation bar. measureHeight
        // subtracts this value from the screen height.
        mHasNavigationBar = ImmersionBar.hasNavigationBar(this)
        if (mHasNavigationBar) {
            mNavigationBarHeight = ImmersionBar.getNavigationBarHeight(this)
        }
        mStatusBarHeight = ImmersionBar.getStatusBarHeight(this)

        // mHasLive is still false here, so the first build has only video and like tabs. Any
        // selectTab value of 1 or more selects the last tab.
        setTab(intent.getIntExtra("selectTab", 0))
        initView()
        // The reply to this request may call setTab again to insert or drop the live tab.
        getUserLiveList()
        dealIsAddBlackList()



        // The check runs asynchronously. On success the load-state view switches to content after
        // 50 ms and user info is requested; otherwise the error callback layout is shown.
        NetworkUtils.isAvailableAsync {
            if (it) {
                PostUtil.postSuccessDelayed(mBaseLoadService, 50);
                mPresenter?.getUserInfo(uid, this)
            } else {
                PostUtil.postCallbackDelayed(mBaseLoadService, ErrorCallback::class.java);
            }
        }
    }

    /**
     * Wires all click handlers. Each handler reads otherUserBean at click time, so it follows the
     * most recent getUserInfo result.
     */
    private fun initView() {
        tv_auth_page.setOnClickListener {
            // When user_type is 4 the page opens evip_url; for every other type it opens
            // lecture_url.
            WebViewActivity.show(this, otherUserBean.nick_name.toString(),if (otherUserBean.user_type == 4) otherUserBean.evip_url else otherUserBean.lecture_url )
        }
        iv_auth.setOnClickListener {
            CertificateActivity.show(this)
        }
        // Only user types 3, 4 and 5 forward the click to iv_auth; other types do nothing.
        tv_auth_name.setOnClickListener {
            when (otherUserBean.user_type) {
                3, 4, 5 -> {
                    iv_auth.performClick()
                }
            }
        }

        ll_my_praise.setOnClickListener {
        }

        // The fans list opens with "1" and the follow list below opens with "0". Both return early
        // when the viewer is not logged in or when the viewed user_id equals the helper_uid from
        // the stored init record.
        ll_my_fans.setOnClickListener {
            if(!SPULoginUtil.isLogin()){
                return@setOnClickListener
            }
            var isHelper = SPURecordUtil.getInit()?.helper_uid == otherUserBean.user_id
            //助手账号UID
            if(isHelper){
                return@setOnClickListener
            }
            FansActivity.show(this, "1", uid, otherUserBean.nick_name,otherUserBean.fans,otherUserBean.followers)
        }
        ll_my_attention.setOnClickListener {
            if(!SPULoginUtil.isLogin()){
                return@setOnClickListener
            }
            var isHelper = SPURecordUtil.getInit()?.helper_uid == otherUserBean.user_id
            //助手账号UID
            if(isHelper){
                return@setOnClickListener
            }

            FansActivity.show(this, "0", uid, otherUserBean.nick_name,otherUserBean.fans,otherUserBean.followers)
        }
        iv_mine_down.setOnClickListener {
            UserFieldActivity.show(this, user_id = otherUserBean.user_id)
        }
        iv_mine_up.setOnClickListener {
            ll_down.visibility = View.VISIBLE
            ll_up.visibility = View.GONE
        }
        // Tourist accounts stop at the login check. Otherwise follow_type 2 or 4 sends "1" and any
        // other value sends "2"; for example, follow_type 3 sends "2".
        ll_attention?.run {
            setOnClickListener {
                // 首先判断登录，未登录不去请求关注接口
                if (LoginUtils.checkIsTourist(this@UserHomeActivity)) {
                    return@setOnClickListener
                }
                when {
                    otherUserBean.follow_type == 2 || otherUserBean.follow_type == 4 -> followActionRequest("1")
                    otherUserBean.follow_type == 3 -> followActionRequest("2")
                    else -> followActionRequest("2")
                }
            }
        }
        // For follow_type 2 a toast is shown instead of the chat; any other value opens
        // ChatActivity. ll_chat below uses the same rule.
        tv_siliao.setOnClickListener {
            if (otherUserBean.follow_type == 2) {
                ToastUtil.toast("关注后私聊")
            } else {
                ChatActivity.show(this, otherUserBean.user_id, otherUserBean.nick_name)
            }
        }
        ll_chat.setOnClickListener {
            if (otherUserBean.follow_type == 2) {
                ToastUtil.toast("关注后私聊")
            } else {
                ChatActivity.show(this, otherUserBean.user_id, otherUserBean.nick_name)
            }
        }
        follow_tv.setOnClickListener {
            // 首先判断登录，未登录不去请求关注接口
            if (LoginUtils.checkIsTourist(this@UserHomeActivity)) {
                return@setOnClickListener
            }
            when {
                otherUserBean.follow_type == 2 || otherUserBean.follow_type == 4 -> followActionRequest("1")
                otherUserBean.follow_type == 3 -> followActionRequest("2")
                else -> followActionRequest("2")
            }
        }
        iv_user_home_back.setOnClickListener {
            finish()
        }
        iv_user_home_top_more.setNoDoubleClickListener {
        }
        // 用于在 滑动到顶部时，屏蔽 SmartRefreshLayout 的下拉刷新功能
        appbar_user_home.addOnOffsetChangedListener { appBarLayout, vertical ->
            // 屏蔽下拉刷新功能
            refreshLayout.isEnabled = vertical == 0
            // The offset is 0 when the app bar is fully expanded and negative when it is scrolled,
            // so refresh is enabled only at 0. For example, with totalScrollRange 600 and toolbar
            // height 120, the expanded branch shows the box from offset -480 and the other branch
            // from -600. Passing false leaves mRecentSawVisible unchanged.
            if (mAppBarExpanded) { // 展开状态下的悬浮展示，刚好滑出 最下面，不显示
                if ((vertical.absoluteValue + toolbar_user_home.height) >= (appBarLayout?.totalScrollRange
                                ?:0)) { // 刚好滑出一个toolbar的高度
                    setRecentSawVisible(true, false)
                } else {
                    setRecentSawVisible(false, false)
                }
            } else {
                if (vertical.absoluteValue >= (appBarLayout?.totalScrollRange
                                ?:0)) { // 刚好滑出一个toolbar的高度
                    setRecentSawVisible(true, false)
                } else {
                    setRecentSawVisible(false, false)
                }
            }
        }
        // All three header views route their clicks to selBg.
        bg_mine_top.run {
            setOnClickListener {
                selBg()
            }
        }
        iv_user_bg.run {
            setOnClickListener {
                selBg()
            }
        }
        user_home_top.run {
            setOnClickListener {
                selBg()
            }
        }

        //硬声号复制
        tv_user_id.run {
            // Copies the raw user_id, not the label text shown in tv_user_id.
            setOnClickListener {
                copy(otherUserBean.user_id)
            }
        }

        // Only onRefresh and onHeaderMoving act; the other callbacks are empty.
        refreshLayout.setOnMultiListener(object : OnMultiListener {
            override fun onFooterStartAnimator(footer: RefreshFooter, headerHeight: Int, extendHeight: Int) {
            }

            override fun onHeaderFinish(header: RefreshHeader, success: Boolean) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onHeaderStartAnimator(header: RefreshHeader, headerHeight: Int, extendHeight: Int) {
            }

            // Pull-to-refresh reloads the profile, both video lists and the live list. The refresh
            // indicator is stopped in getUserInfo, so it finishes when the profile reply arrives.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter?.getUserInfo(uid,this@UserHomeActivity)
                mUserVideoListFragment?.refresh()
                mLikeVideoListFragment?.refresh()

                //刷新直播列表
                getUserLiveList()
            }
            override fun onHeaderReleased(header: RefreshHeader, headerHeight: Int, extendHeight: Int) {

            }

            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {

            }

            // The header background follows the pull. For example, offset 100 with percent 0.6
            // gives translationY 50 and a scale of 1.2.
            override fun onHeaderMoving(headerP: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
                bg_mine_top?.translationY = offset / 2f
                bg_mine_top?.scaleX = 1 + percent / 3
                bg_mine_top?.scaleY = 1 + percent / 3
            }

            override fun onFooterReleased(footer: RefreshFooter, headerHeight: Int, extendHeight: Int) {
            }

            override fun onFooterMoving(footer: RefreshFooter?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
            }

            override fun onFooterFinish(footer: RefreshFooter, success: Boolean) {
            }
        })

        // CoursePageActivity takes the id as an Int, parsed here from the string user_id.
        rl_course.setNoDoubleClickListener {
            CoursePageActivity.show(this@UserHomeActivity, otherUserBean.user_id.toInt())
        }

        // 初始化最近观看
        ll_recent_saw.setNoDoubleClickListener {
        }

        iv_search.setNoDoubleClickListener {
            UserHomeSearchActivity.show(this@UserHomeActivity, otherUserBean.user_id, otherUserBean.nick_name)
        }
    }

    // 设置个人主页最近播放盒子的显示
    fun setRecentSawVisible(visible: Boolean, needVisibleSyncState: Boolean = true) {
        // With needVisibleSyncState false, the scroll listener can show or hide the box without
        // overwriting the state remembered in mRecentSawVisible.
        if (needVisibleSyncState) {
            mRecentSawVisible = visible
        }
        // The box is shown only on page 0; any other page hides it at once, without animation.
        if (vp_user_home.currentItem == 0) {
            if (visible) {
                // Returning early avoids restarting the show animation on every offset callback
                // while the box is already visible.
                if (ll_recent_saw.visibility == View.VISIBLE) {
                    return
                }
                ll_recent_saw.visibility = View.VISIBLE
                // isShowing stays true until the overshoot scale-up from the current scale to 1
                // ends.
                isShowing = true
                ll_recent_saw.animate().scaleY(1f).scaleX(1f).setDuration(250).setInterpolator(OvershootInterpolator()).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        isShowing = false
                    }
                }).start()
            } else {
                if (ll_recent_saw.visibility == View.GONE) {
                    return
                }
                // The end callback below sets GONE only if isShowing is still false when the
                // scale-down to 0 finishes.
                isShowing = false
                ll_recent_saw.animate().scaleY(0f).scaleX(0f).setDuration(250).setInterpolator(DecelerateInterpolator()).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        if (!isShowing) {
                            ll_recent_saw.visibility = View.GONE
                        }
                    }
                }).start()
            }
        } else {
            ll_recent_saw.visibility = View.GONE
        }
    }

    // 设置顶部区域的展开与收起
    fun setAppBarExpanded(expanded: Boolean, needVisibleSyncState: Boolean = true, animate: Boolean = true) {
        if (needVisibleSyncState) {
            mAppBarExpanded = expanded
        }
        // The state flag is stored before the call, so the offset listener immediately applies the
        // expanded threshold.
        appbar_user_home.setExpanded(expanded, animate)
    }

    // 为 true 时收起顶部区域
    fun setExpandedNot(notExpanded: Boolean) {
        // Passing false does nothing; the method never expands the app bar.
        if (notExpanded) {
            appbar_user_home.setExpanded(false)
        }
    }


    // 设置顶部区域是否显示
    fun setAppBarVisible(visible: Boolean, needVisibleSyncState: Boolean = true) {
        if (needVisibleSyncState) {
            mAppBarVisible = visible
        }
        appbar_user_home.visibility = if (visible) View.VISIBLE else View.GONE
    }


    // 设置最近观看图标的朝向
    fun setRecentSawIconOrientation(isUp: Boolean) {
        // Rotates the icon 180 degrees when isUp is true and back to 0 otherwise.
        iv_orientation.rotation = if (isUp) 180f else 0f
    }

    /**
     * Tab Fragment刷新已经完成后的高度重新计算操作
     */
    private var isFirstMeasure = true // 是否是第一次进行测量
    /**
     * Returns until getUserInfo sets isUiRender. The first accepted call defers measuring by 2000
     * ms so the pages can lay out; every later call measures at once.
     */
    fun handleHeight() {
        if (!isUiRender) { // 根布局暂时还没有测量成功
            return
        }
        // 首次测量延时执行
        if (isFirstMeasure) {
            isFirstMeasure = false
            vp_user_home.postDelayed(object : Runnable {
                override fun run() {
                    measureHeight()
                }
            }, 2000)
        } else {
            measureHeight()
        }
    }

    /**
     * Measures the current page's view without constraints to get its full content height, then
     * adds 60 dp. For example, with screen 2000 px, header 800, 44 dp = 132 and no navigation bar,
     * the limit is 1068. A measured 500 + 180 = 680 is below the limit, so the target is 2000 -
     * 680 = 1320, capped at cl_top's height, and load-more is turned off.
     */
    private fun measureHeight() {
        if (isFinishing) {
            return
        }

        // Takes the view of the fragment at the current page index as that page's view.
        val currentFragment = mFragments.getOrNull(vp_user_home.currentItem)?.view ?: return
        currentFragment.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val fragmentHeight = currentFragment.measuredHeight + MvpUtils.dip2px(60f)

        if (fragmentHeight < (ScreenUtils.getScreenHeight(this) - MvpUtils.dip2px(44f) - user_home_top.height - mNavigationBarHeight)) { // 判断是否小于一屏幕，如果小于，进行个性设置
            val targetHeight = ScreenUtils.getScreenHeight(this) - fragmentHeight - mNavigationBarHeight
            setHeight(if (targetHeight > cl_top.height) cl_top.height else targetHeight)
            setEnableLoadMore(false) // 屏蔽加载更多
        } else {
            // Content fills at least a screen, so the app bar can collapse down to the header
            // height plus 44 dp, and load-more is turned back on.
            setHeight(user_home_top.height + MvpUtils.dip2px(44f))
            setEnableLoadMore(true) // 开启加载更多
        }
    }

    /**
     * The collapsing layout's minimum height sets how far the app bar can collapse.
     */
    private fun setHeight(value: Int = 0) {
        ctl_top?.minimumHeight = value
    }

    // 设置加载更多有效性
    private fun setEnableLoadMore(isEnableLoadMore: Boolean) {
        // Maps the page index to a fragment using the tab order from setTab. Index 0 is always
        // video, index 1 is live or like depending on mHasLive, and index 2 exists only when there
        // is live.
        if (vp_user_home.currentItem == 0) {
            mUserVideoListFragment!!.setEnableLoadMore(isEnableLoadMore)
        } else if (vp_user_home.currentItem == 1) {
            if (mHasLive) {
                mUserLiveListFragment?.setEnableLoadMore(isEnableLoadMore)
            } else {
                mLikeVideoListFragment!!.setEnableLoadMore(isEnableLoadMore)
            }
        } else {
            if (mHasLive) {
                mLikeVideoListFragment!!.setEnableLoadMore(isEnableLoadMore)
            }
        }
    }

    /**
     * After a configuration change the header background is resized to the new screen width.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val rl = bg_mine_top.layoutParams as FrameLayout.LayoutParams
        rl.width = ScreenUtils.getScreenWidth(this)
        bg_mine_top.layoutParams = rl
    }

    /**
     * 复制
     *
     * @param text 复制的内容
     */
    private fun copy(text: String) {
        // Puts the text on the system clipboard as plain text and confirms with a toast.
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 创建普通字符型ClipData
        val mClipData = ClipData.newPlainText("text", text)
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData)
        ToastUtil.toast("硬声号复制成功")
    }

    /**
     * 更新 tab 标题中的数量
     */
    override fun changeText(type: String, total: String) {
        // Only type "0" rewrites the first title with the formatted count. Every type re-pushes
        // the titles and notifies the adapter.
        when (type) {
            "0" -> {
                mTitles[0] = "视频 ${ComExt.formatBigNum(total)}"
            }
        }
        mTabPageAdapter.mTabsList = mTitles
        mTabPageAdapter.notifyDataSetChanged()
    }

    /**
     * 接收关注事件，刷新用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<FollowEvent>) {
        // Only the "refresh_page_follow_event" type with non-null content reloads the profile.
        if ("refresh_page_follow_event" == event.type) {
            event.content?.run {
                if (mPresenter != null) {
                    mPresenter?.getUserInfo(uid,this@UserHomeActivity)
                }
            }
        }
    }

    // 请求关注/取消关注
    fun followActionRequest(type: String) {
        // Sends the viewed user_id and the action type. On success the profile is fetched again,
        // and initFollowView then redraws the follow controls from the new follow_type.
        RetrofitRequest
                .follow(otherUserBean.user_id, type)
                .subscribe(object : Callbackbserver<BaseResponse<*>>(this, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<*>) {
                        mPresenter?.getUserInfo(uid, this@UserHomeActivity)
                    }
                })
    }

    /**
     * otherUserBean must be stored before initUserHomeData, because initFollowView reads it.
     * isUiRender is set before handleHeight so the measurement is not skipped.
     */
    override fun getUserInfo(userBean: UserBean) {
        refreshLayout.finishRefresh()
        otherUserBean = userBean
        initUserHomeData(userBean)
        getUserConfig(userBean.user_id)
        isUiRender = true
        handleHeight()
    }

    /**
     * Shows hs_tools only when course_home_show is 1 and hides it for any other value. Null data
     * leaves the view as it is, and a finishing activity ignores the reply.
     */
    private fun getUserConfig(user_id: String) {
        RetrofitRequest
                .getUserConfig(user_id)
                .subscribe(object : Callbackbserver<BaseResponse<UserConfigModel>>(this, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<UserConfigModel>) {
                        if (isFinishing) {
                            return
                        }
                        response.data?.let {
                            if (it.course_home_show == 1) {
                                hs_tools.visibility = View.VISIBLE
                            } else {
                                hs_tools.visibility = View.GONE
                            }
                        }
                    }
                })
    }


    private fun initUserHomeData(userBean: UserBean) {
        // An empty avatar is replaced by a default address before it is loaded into the three
        // avatar views.
        if (userBean.avatar.isEmpty()){
            userBean.avatar = "http://cdn.example/avatar/default.png"
        }
        GlideUtils.instance.loadUserImage(this, iv_user_avatar, userBean.avatar)
        GlideUtils.instance.loadUserImage(this, attention_avatar, userBean.avatar)
        GlideUtils.instance.loadUserImage(this, chat_avatar, userBean.avatar)
        // user_type 3 and all unlisted types build the auth line through setTagInfo. Types 4 and 5
        // show auth_info with a page link, and only type 4 hides the gender icon.
        when (userBean.user_type) {
            3 -> {
                iv_auth.visibility = View.VISIBLE
                iv_auth.setImageResource(R.drawable.ic_auth_mpt_person)
                tv_auth_page.visibility = View.GONE
                iv_sex.visibility = View.VISIBLE
                setTagInfo(userBean)
            }
            4 -> {
                tv_auth_name.text = userBean.auth_info
                tv_auth_page.text = "进入企业号"
                iv_auth.visibility = View.VISIBLE
                iv_auth.setImageResource(R.drawable.ic_auth_mpt_company)
                tv_auth_page.visibility = View.VISIBLE
                iv_sex.visibility = View.GONE
                ll_auth.visibility = View.VISIBLE
            }
            5 -> {
                tv_auth_name.text = userBean.auth_info
                tv_auth_page.text = userBean.home_page_name
                iv_auth.visibility = View.VISIBLE
                iv_auth.setImageResource(R.drawable.ic_auth_mpt_lecture)
                tv_auth_page.visibility = View.VISIBLE
                iv_sex.visibility = View.VISIBLE
                ll_auth.visibility = View.VISIBLE
            }
            else -> {
                iv_auth.visibility = View.VISIBLE
                iv_auth.visibility = View.GONE
                tv_auth_page.visibility = View.GONE
                iv_sex.visibility = View.VISIBLE

                setTagInfo(userBean)
            }
        }
        //添加v标
        if (iv_attention_auth != null) {
            if (userBean.user_type == 5) {
                iv_attention_auth.setImageResource(R.drawable.ic_auth_mpt_lecture)
            } else if (userBean.user_type == 4) {
                iv_attention_auth.setImageResource(R.drawable.ic_auth_mpt_company)
            } else if (userBean.user_type == 3) {
                iv_attention_auth.setImageResource(R.drawable.ic_auth_mpt_person)
            } else {
                iv_attention_auth.setImageResource(0)
            }
        }
        if (iv_chat_auth != null) {
            if (userBean.user_type == 5) {
                iv_chat_auth.setImageResource(R.drawable.ic_auth_mpt_lecture)
            } else if (userBean.user_type == 4) {
                iv_chat_auth.setImageResource(R.drawable.ic_auth_mpt_company)
            } else if (userBean.user_type == 3) {
                iv_chat_auth.setImageResource(R.drawable.ic_auth_mpt_person)
            } else {
                iv_chat_auth.setImageResource(0)
            }
        }

        // 设置昵称
        tv_username.text = userBean.nick_name
        tv_user_home_name.text = userBean.nick_name
        // Gender 1 and 2 choose an icon; any other value hides the icon.
        if (userBean.gender == 1) {
            iv_sex.setImageResource(R.drawable.ic_gender_male)
        } else if (userBean.gender == 2) {
            iv_sex.setImageResource(R.drawable.ic_gender_female)
        } else {
            iv_sex.visibility = View.GONE
        }
        tv_user_id.visibility = View.VISIBLE
        tv_user_id.text = "硬声号: ${userBean.user_id}"
        // 设置签名
        if (!userBean.signature.isNullOrEmpty()) {
            tv_user_sign.visibility = View.VISIBLE
            tv_user_sign.setContent(userBean.signature)
        } else {
            tv_user_sign.visibility = View.GONE
        }
        // 设置获赞数
        tv_favors.text = ComExt.formatBigNum(userBean.favors.toString())
        // 设置粉丝数
        tv_fans.text = ComExt.formatBigNum(userBean.fans.toString())
        // 设置关注数
        tv_followers.text = ComExt.formatBigNum(userBean.followers.toString())
        // 设置是否关注
        initFollowView(userBean.follow_type)
        // 设置标签列表
        val tags = ArrayList<TagBean>()
        // 设置城市标签
        val userLocation = userBean.city
        // The summary row holds at most three tags: the city, the first application tag marked
        // with tagType 2, and the first technical tag marked with tagType 1. The tagType is
        // written onto the bean's own list element.
        if (!userLocation.isNullOrEmpty()) {
            tags.add(TagBean().apply { name = userLocation })
        }
        // 设置应用标签
        userBean.application?.run {
            if (size > 0) {
                this[0].apply {
                    tagType = 2
                }
                tags.add(this[0])
            }
        }

        // 设置技术标签
        userBean.technical?.run {
            if (size > 0) {
                this[0].apply {
                    tagType = 1
                }
                tags.add(this[0])
            }
        }
        // The full application and technical lists go to separate flow views below. The flag
        // passed with them is whether evip_url is non-empty.
        YSExt.initUserTag(tags, this, ll_user_flow, userBean.user_type == 4, ll_down)

        // 企业号应用标签展示
        var tagList = ArrayList<TagBean>().apply {
            userBean.application?.let {
                addAll(it)
            }
        }

        YSExt.initUserTag(tagList, this, ll_flow_industry, !userBean.evip_url.isNullOrEmpty(), ll_industry, 1)

        // 企业号技术标签展示
        tagList = ArrayList<TagBean>().apply {
            userBean.technical?.let {
                addAll(it)
            }
        }
        YSExt.initUserTag(tagList, this, ll_flow_interest, !userBean.evip_url.isNullOrEmpty(), ll_interest, 2)
        // 展示城市区域
        ll_location.visibility = if (userLocation.isNullOrEmpty()) View.GONE else View.VISIBLE
        tv_location.text = userBean.city

        // An empty background_pic loads nothing, so any image already shown stays.
        if (!userBean.background_pic.isNullOrEmpty()) {
            GlideUtils.instance.loadImage(this, bg_mine_top, userBean.background_pic)
        }

        // The titles are re-pushed so the adapter redraws the tabs after the profile changes.
        mTabPageAdapter.mTabsList = mTitles
        mTabPageAdapter.notifyDataSetChanged()

        ll_up.visibility = View.GONE

    }

    /**
     * identify 0 hides the auth line. identify 2 builds "company-job" from the fields whose status
     * is "1", so company "A" with job "B" gives "A-B", and "A-" when the job is not shown. Any
     * other non-zero value joins school and major with two spaces. An empty result falls back to a
     * fixed label, so ll_auth is visible for every non-zero identify.
     */
    private fun setTagInfo(userBean: UserBean) {
        if (userBean.identify != 0) {
            var tag = ""
            if (userBean.identify == 2) {
                if (!userBean.company.isNullOrEmpty() && userBean.company_status == "1") {
                    tag += userBean.company + "-"
                }
                if (!userBean.job.isNullOrEmpty() && userBean.job_status == "1") {
                    tag += userBean.job
                }
                if (tag.isEmpty()) {
                    tag = "职场人士"
                }
            } else {
                if (!userBean.school.isNullOrEmpty() && userBean.school_status == "1") {
                    tag += "${userBean.school}" + "  "
                }
                if (!userBean.major.isNullOrEmpty() && userBean.major_status == "1") {
                    tag += userBean.major
                }
                if (tag.isEmpty()) {
                    tag = "学生"
                }
            }
            ll_auth.visibility = if (tag.isNotEmpty()) View.VISIBLE else View.GONE
            tv_auth_name.text = tag
        } else {
            ll_auth.visibility = View.GONE
        }
    }

    /**
     * 初始化关注按钮
     * 设置关注状态
     */
    fun initFollowView(follow_type: Int) {
        // Button visibility comes from otherUserBean.follow_type, while follow_tv is styled from
        // the follow_type parameter. On the viewer's own profile the chat, follow and more
        // controls are hidden afterwards.
        if (otherUserBean.follow_type == 2 || otherUserBean.follow_type == 4) {
            ll_attention?.visibility = View.VISIBLE  //关注按钮显示
            ll_chat?.visibility = View.GONE
        } else {
            ll_chat?.visibility = View.VISIBLE  //私聊按钮显示
            ll_attention?.visibility = View.GONE
        }
        follow_tv.initFolloView(follow_type)
        if (SPULoginUtil.getUserInfo()!=null && otherUserBean.user_id == SPULoginUtil.getUserInfo()?.user_id) {
            // 如果自己是点击自己，还需要隐藏私聊按钮
            tv_siliao.visibility = View.GONE
            follow_tv.visibility = View.GONE
            iv_user_home_top_more.visibility = View.GONE
            ll_attention?.visibility = View.GONE
        }
    }

    override fun showLoading() {
        // do nothing
    }

    override fun hideLoading() {
        // do nothing
    }

    /**
     * Presenter messages appear as a snackbar.
     */
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
    }

    /**
     * Releases the share API and unregisters from EventBus, matching the registration in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        UMShareAPI.get(this).release()
        EventBus.getDefault().unregister(this)
    }



    fun selBg(){

    }

    // 设置正常状态栏
    override fun needStatus(): Boolean {
        return true
    }

    private var mNavigationBarHeight = 0 // 底部导航栏高度
    private var mHasNavigationBar = false // 底部导航栏是否存在
    private var isUiRender = false // 记录页面的根布局是否已经加载测量完毕
    private var mStatusBarHeight = 0

    /**
     * True sets scroll plus exit-until-collapsed on the app bar's first child, so it collapses
     * down to ctl_top's minimum height. False clears the flags, so the app bar does not scroll.
     * The layout params are reassigned to apply the change.
     */
    public fun banAppBarScroll(isScroll: Boolean) {
        val appBarChild = appbar_user_home.getChildAt(0)
        val lp = appBarChild.layoutParams as AppBarLayout.LayoutParams
        if (isScroll) {
            lp.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
            appBarChild.layoutParams = lp
        } else {
            lp.scrollFlags = 0
            appBarChild.layoutParams = lp
        }
    }

    /**
     * Requests page 1 with size 10. Any non-empty result sets mHasLive, a failure clears it, and
     * both paths go through handleUserLiveData.
     */
    private fun getUserLiveList() {
        RetrofitRequest.getUserLiveList(uid.toInt(), 1, 10).subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<LiveBean>>>(this, BaseResponse::class.java, true) {
            override fun success(response: BaseResponse<ApiReturnResultBean<LiveBean>>) {
                if (isFinishing) {
                    return
                }
                mHasLive = (response?.data?.data?.size
                        ?: 0) > 0
                LogUtils.debugInfo("是否有直播==============$mHasLive")
                handleUserLiveData()
            }

            override fun fail() {
                mHasLive = false
                handleUserLiveData()
            }

        })
    }

    /**
     * Rebuilds tabs only when the live state changes. For example, the first build has no live
     * tab, so a reply with 3 items finds no live fragment and calls setTab with the current item.
     * A later non-empty reply only refreshes the existing fragment.
     */
    private fun handleUserLiveData() {
        if (mHasLive) {
            if (mUserLiveListFragment == null) {
                setTab(vp_user_home.currentItem)
            } else {
                mUserLiveListFragment?.refresh()
            }
        } else if (mUserLiveListFragment != null) {
            // Dropping the reference first lets setTab rebuild without the live tab, since
            // mHasLive is now false.
            mUserLiveListFragment = null
            setTab(vp_user_home.currentItem)
        }
    }


    /**
     * Every call creates new fragments for all tabs and replaces the lists on the shared adapter.
     * The order is video, then live when mHasLive, then like. An offscreen limit of 3 keeps every
     * tab's page alive.
     */
    private fun setTab(currentItem: Int) {
        mFragments.clear()
        mTitles.clear()
        mTitles.add("视频")
        mUserVideoListFragment = UserHomeVideoListFragment("0", uid, false, recentSawVideoId)
        mFragments.add(mUserVideoListFragment!!)

        if (mHasLive) {
            mTitles.add("直播")
            mUserLiveListFragment = UserLiveListFragment.newInstance(uid)
            mFragments.add(mUserLiveListFragment!!)
        }

        mTitles.add("喜欢")
        mLikeVideoListFragment = UserHomeVideoListFragment("1", uid)
        mFragments.add(mLikeVideoListFragment!!)

        mTabPageAdapter.mFragments = mFragments
        mTabPageAdapter.mTabsList = mTitles
        vp_user_home.offscreenPageLimit = 3
        vp_user_home.adapter = mTabPageAdapter
        tabs_user_home.setupWithViewPager(vp_user_home)

        //设置tab自动布局
        for (i in 0..tabs_user_home.tabCount) {
            // Each tab receives the adapter's custom view. getTabAt returns null beyond the last
            // tab, and the ?. call then skips the assignment.
            tabs_user_home.getTabAt(i)?.customView = mTabPageAdapter.addTabCustomView(i)
        }
        // Removing the old listener before adding the new one keeps a single tab callback across
        // rebuilds.
        mTabSelectedListener?.let { tabs_user_home.removeOnTabSelectedListener(it) }
        mTabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                ComExt.initTabSelected(this@UserHomeActivity, tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                ComExt.initTabSelected(this@UserHomeActivity, tab, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                ComExt.initTabSelected(this@UserHomeActivity, tab, true)
                // Tab selections are also reported to the analytics helper.
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }
        }
        tabs_user_home.addOnTabSelectedListener(mTabSelectedListener!!)

        // 当前页大于等于 1 时选中最后一个（喜欢）tab
        if (currentItem >= 1) {
            // Any index from 1 upward lands on the like tab. For example, a viewer on the live tab
            // (index 1) before a rebuild ends on index 2, and selectTab 1 without live gives index
            // 1.
            vp_user_home.currentItem = mFragments.size - 1
            tabs_user_home.getTabAt(mFragments.size - 1)?.select()
        } else {
            vp_user_home.currentItem = currentItem
            tabs_user_home.getTabAt(currentItem)?.select()
        }

        mPageChangeListener?.let { vp_user_home.removeOnPageChangeListener(it) }
        mPageChangeListener = object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Leaving page 0 hides the recent-watched box, storing that state, and hides the app
            // bar. Returning to page 0 expands the app bar without animation and shows it.
            override fun onPageSelected(position: Int) { // 滑动到第一个的时候展开
                if (position != 0) {
                    setRecentSawVisible(false)
                    setAppBarVisible(false)
                } else {
                    setAppBarExpanded(true, animate = false)
                    setAppBarVisible(true)
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and above, app bar scrolling is turned off only on the like page
                    // when there is no live tab; every other case turns it on.
                    if (position == 1 && !mHasLive) {
                        banAppBarScroll(false)
                    } else {
                        banAppBarScroll(true)
                    }
                } else {
                    banAppBarScroll(true)
                }
            }
        }
        vp_user_home.addOnPageChangeListener(mPageChangeListener!!)

    }

    /**
     * Index 1 is the live tab only when mHasLive is true, so the title is written only in that
     * case.
     */
    fun refreshLiveCount(total: String) {
        if (mHasLive) {
            mTitles[1] = "直播 ${ComExt.formatBigNum(total)}"
            mTabPageAdapter.notifyDataSetChanged()
        }
    }


    /****************** TIM三方IM对接操作 区域    */
    private fun dealIsAddBlackList() {
        // Fetches the IM blacklist and sets isAddBlack when an entry's userID equals uid. The loop
        // stops at the first match.
        if (uid == "0") return
        isAddBlack = false
        V2TIMManager.getFriendshipManager().getBlackList(object : V2TIMValueCallback<List<V2TIMFriendInfo>> {
            override fun onSuccess(v2TIMFriendInfos: List<V2TIMFriendInfo>?) {
                LogUtils.debugInfo("isAddBlack-getBlackList-v2TIMFriendInfos=" + Gson().toJson(v2TIMFriendInfos))
                v2TIMFriendInfos?.let {
                    val infoCount = v2TIMFriendInfos.size
                    for (i in 0 until infoCount) {
                        val v2TIMFriendInfo = v2TIMFriendInfos[i]
                        LogUtils.debugInfo("isAddBlack-v2TIMFriendInfo.getUserID()=" + v2TIMFriendInfo.userID + "---mChatInfo.getId()=" + uid)
                        if (v2TIMFriendInfo.userID != null && v2TIMFriendInfo.userID == uid) {
                            isAddBlack = true
                            break
                        }
                    }
                }
            }

            // Errors are ignored, so isAddBlack keeps the false set at the start of the check.
            override fun onError(code: Int, desc: String) {}
        })

    }

    private fun startFollowTimer() {
        if (uid == "0") return
        val userInfo = SPULoginUtil.getUserInfo()
        // The key joins the logged-in user's id with uid, or the analytics device id with uid when
        // no user is logged in.
        val smtid = if (userInfo != null) "${userInfo.user_id}$uid" else "${UMConfigure.getUMIDString(BaseApplication.getMcontext())}$uid"
        if (SPURecordUtil.needShowFollowToast(smtid)) {
            // 满足需要弹框判断
            followTimer?.cancel()
            followTimer?.timer(8000) { followTimer?.cancel() }
        }
    }

    private fun stopFollowTimer() {
        followTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Because it runs on every resume, the flag picks up blacklist changes made while this
        // page was paused.
        dealIsAddBlackList() // 检查是否已拉黑
    }

    override fun onStart() {
        super.onStart()
        // Starting in onStart and stopping in onStop keeps the timer from running while the page
        // is not visible.
        startFollowTimer() // 启动关注倒计时
    }

    override fun onStop() {
        super.onStop()
        stopFollowTimer() // 取消关注倒计时
    }

    /**
     * 监听登陆事件 登陆成功后刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent>) {
        // Only the "user_login_success" type with non-null content reloads the profile.
        if ("user_login_success" == event.type) {
            event.content?.run {
                if (mPresenter != null) {
                    mPresenter?.getUserInfo(uid,this@UserHomeActivity)
                }
            }
        }
    }

    companion object {

        @JvmOverloads fun show(context: Context?, uid: String = "", selectTab : Int = 0, recentSawVideoId: String = "", id: String = "", videoId: String = "", video_id: String = "") {
            // The uid falls back to id when empty, and recentSawVideoId takes the first non-empty
            // value of recentSawVideoId, videoId and video_id. For example, show(ctx, id = "42")
            // opens uid "42".
            val uid = uid.ifEmpty { id }
            val recentSawVideoId = recentSawVideoId.ifEmpty { videoId.ifEmpty { video_id } }
            val bundle = Bundle()
            bundle.putString("uid", uid)
            bundle.putInt("selectTab", selectTab)
            bundle.putString("recentSawVideoId", recentSawVideoId)
            // When the uid matches the logged-in user, MineHomeActivity opens instead of this
            // page, using the same bundle.
            if (SPULoginUtil.getUserInfo() != null && SPULoginUtil.getUserInfo()?.user_id == uid) {
                IntentUtil.redirect(context, MineHomeActivity::class.java, false, bundle)
            } else {
                IntentUtil.redirect(context, UserHomeActivity::class.java, false, bundle)
            }
        }
    }
}
