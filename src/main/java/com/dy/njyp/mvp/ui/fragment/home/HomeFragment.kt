package com.dy.njyp.mvp.ui.fragment.home

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.common.ChannelHelper
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.jpush.Extras
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.JumpLiveListEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.AdBean
import com.dy.njyp.mvp.model.entity.AdLocationBean
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dy.njyp.mvp.model.entity.UserConfigModel
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.MainActivity
import com.dy.njyp.mvp.ui.activity.home.CourseCustomMakeActivity
import com.dy.njyp.mvp.ui.activity.home.HomeSearchActivity
import com.dy.njyp.mvp.ui.activity.live.LiveActivity
import com.dy.njyp.mvp.ui.base.BaseTabFragment
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.CircleImageView
import com.dy.njyp.widget.NoScrollViewPager
import com.dy.njyp.widget.SearchRemindView
import com.dy.njyp.widget.setNoDoubleClickListener
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.tencent.mmkv.MMKV
import com.dalrivio.vebase.model.RefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseTabFragment<CommonPresenter>(), CommonContract.View {

    /**
     * The factory takes no arguments; every instance starts from the same default state and builds
     * its pages later in initTabs.
     */
    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * Colour resource handed to StatusBarUtil.setImmersiveWhite whenever the bar is anchored to
     * ll_home_top; fixDefault replaces it with transparent on the "default" channel, and it is
     * read again at each restyle.
     */
    private var statusBarColor = R.color.c_191824

    /**
     * Page 1 of the pager, kept so selLiveTab, onReselected and setUserVisibleHint can reach it;
     * null until initTabs runs.
     */
    private var mHomeMergeFragment: HomeMergeFragment? = null
    /**
     * True while the recommended live strip is open over page 3. showLive sets it and hideLive
     * clears it, both only while page 3 is current, so the open state survives leaving page 3 and
     * coming back.
     */
    private var mIsShowFlag = false
    /**
     * True while the full-screen live list (rl_live) covers the pager; setUserVisibleHint reads it
     * to keep every child paused and to anchor the status bar to the live view instead of
     * ll_home_top.
     */
    private var mIsLiveFragmentShow = false
    /**
     * Set inside initTabs once the pages exist; selRecommendTab, selLiveTab, isRecommend,
     * setUserVisibleHint and reStoreArticleState check it because the pager has no pages before
     * then.
     */
    private var mPagerInit = false

    /**
     * Titles are added in page order and must stay aligned with the fragments added in initTabs;
     * only the title at index 1 changes, depending on SPURecordUtil.appIsB().
     */
    private fun initTabData() {
        mTabsList.add("关注")
        mTabsList.add(
            if (SPURecordUtil.appIsB()) {
                "课程"
            } else {
                "直播"
            }
        )
        mTabsList.add("资讯")
        mTabsList.add("推荐")
    }

    /**
     * Page 2, kept so setUserVisibleHint can pass visibility to it.
     */
    private var mHomeArticleFragment: HomeArticleFragment? = null
    /**
     * Page 3 in full-screen style, resolved lazily from RecommendFragmentProvider; it may be null,
     * so every use goes through a safe call except the assertion in initTabs.
     */
    private val mHomeRecommendFragment: VideoCommonFragment<*>? by lazy(RecommendFragmentProvider)
    /**
     * Created on the first showLiveFragment and reused on later openings.
     */
    private var mHomeLiveListFragment: LiveSortFragment? = null
    /**
     * Page 0, resolved lazily like the recommend fragment; initTabs asserts it is non-null when
     * adding it.
     */
    private val mFollowFragment: VideoCommonFragment<*>? by lazy(FollowFragmentProvider)

    override fun isNeedSupportChildFragment(): Boolean = true

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
    }

    /**
     * Builds the common Dagger component, passing this fragment to CommonModule as the view, and
     * injects this fragment.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    /**
     * Closes the search reminder first, then opens search. On the two video pages (0 and 3) it
     * passes the current video id; if that page's fragment is null, nothing opens. All other pages
     * open search without an id.
     */
    private fun showSearchActivity() {
        showSearchRemindView(false)
        when (mViewPager.currentItem){
            0 ->{
                mFollowFragment?.let {
                    HomeSearchActivity.show(context,videoId = it.getCurrentVideoId())
                }
            }
            3 ->{
                mHomeRecommendFragment?.let {
                    HomeSearchActivity.show(context,videoId = it.getCurrentVideoId())
                }
            }
            else -> {
                HomeSearchActivity.show(context)
            }
        }
    }

    override fun setData(data: Any?) {
    }

    /**
     * Returning true makes the styling helpers below work: each one looks up tv_tab_title inside
     * tab.customView.
     */
    override fun isTabCustomView(): Boolean {
        return true
    }

    /**
     * White-on-transparent styling used for the recommend page. The status bar anchors to the live
     * strip only when isTransparent is passed and the strip is open on page 3; otherwise it
     * anchors to ll_home_top, tinted with statusBarColor.
     */
    fun tabWhite(tv_tab_title: TextView, isTransparent: Boolean = false){
        tv_tab_title.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white))
        tabs.setSelectedTabIndicator(ContextCompat.getDrawable(requireActivity(), R.drawable.layer_tab_indicator_white))
        tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(requireActivity(),R.color.white))
        requireView().findViewById<LinearLayout>(R.id.ll_home_top).setBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.transparent))
        if (isTransparent && mViewPager?.currentItem == 3 && mIsShowFlag) {
            StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<View>(R.id.view_recommend_live_list))
        }else{
            StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<LinearLayout>(R.id.ll_home_top), 1F , statusBarColor)
        }
        requireView().findViewById<ImageView>(R.id.iv_home_search).setImageResource(R.drawable.ic_home_search)
    }

    /**
     * The same white styling as tabWhite but with no live-strip case; baseTabSelected uses it for
     * page 1 in full-screen style, and for every page except 0 otherwise.
     */
    fun tabRed(tv_tab_title: TextView){
        tv_tab_title.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white))
        tabs.setSelectedTabIndicator(ContextCompat.getDrawable(requireActivity(), R.drawable.layer_tab_indicator_white))
        tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(requireActivity(),R.color.white))
        requireView().findViewById<LinearLayout>(R.id.ll_home_top).setBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.transparent))
        StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<LinearLayout>(R.id.ll_home_top),1F, statusBarColor)
        requireView().findViewById<ImageView>(R.id.iv_home_search).setImageResource(R.drawable.ic_home_search)
    }

    /**
     * Dark styling for the article page: a dark title and indicator, the non-white setImmersive
     * variant over white, and the black search icon.
     */
    private fun tabSelectColor(tv_tab_title: TextView? , colorId: Int = R.color.c_0f0f0f){
        tv_tab_title?.setTextColor(ContextCompat.getColor(requireActivity(),colorId))
        tabs.setSelectedTabIndicator(ContextCompat.getDrawable(requireActivity(), R.drawable.layer_tab_indicator_black))
        tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(requireActivity(),colorId))
        requireView().findViewById<LinearLayout>(R.id.ll_home_top).setBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.transparent))
        StatusBarUtil.setImmersive(this, requireView().findViewById<LinearLayout>(R.id.ll_home_top),1F, R.color.white)
        requireView().findViewById<ImageView>(R.id.iv_home_search).setImageResource(R.drawable.ic_home_search_black)
    }

    /**
     * Recolours every tab title except the one at position. The loop stops at the first missing
     * tab, so only the leading tabs are touched. Example: with position 2 and four tabs, titles 0,
     * 1 and 3 get colorId.
     */
    private fun tabUnSelectColor(position: Int,colorId: Int = R.color.c_600f0f0f){
        for (i in 0..3) {
            val tab = tabs.getTabAt(i)
            if (tab != null) {
                val tv_tab_title = tab.customView?.findViewById<TextView>(R.id.tv_tab_title)
                if (i == position) {
                    continue
                }
                tv_tab_title?.setTextColor(ContextCompat.getColor(requireActivity(), colorId))
            }else{
                break
            }
        }
    }

    /**
     * The same loop as tabUnSelectColor with c_99f as the colour; it is paired with tabRed.
     */
    fun tabUnSelectRed(position: Int){
        for (i in 0..3) {
            val tab = tabs.getTabAt(i)
            if (tab != null) {
                val tv_tab_title = tab.customView?.findViewById<TextView>(R.id.tv_tab_title)
                if (i == position) {
                    continue
                }
                tv_tab_title?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c_99f))
            }else{
                break
            }
        }
    }

    /**
     * Paired with tabWhite on page 3; it applies c_99f exactly like tabUnSelectRed.
     */
    fun tabUnSelectWhite(position: Int){
        for (i in 0..3) {
            val tab = tabs.getTabAt(i)
            if (tab != null) {
                val tv_tab_title = tab.customView?.findViewById<TextView>(R.id.tv_tab_title)
                if (i == position) {
                    continue
                }
                tv_tab_title?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c_99f))
            }else{
                break
            }
        }
    }

    /**
     * BaseTabFragment calls this for both selection and deselection. Selected titles become bold
     * at 18sp and deselected ones plain at 16sp, so the loops that handle unselected tabs only
     * change colour and leave the size to this deselect call.
     */
    override fun baseTabSelected(tab: TabLayout.Tab, isSelect: Boolean) {
        LogUtils.debugInfo("isSelect=$isSelect-----$tab")
        LogUtils.debugInfo("tab.customView=${tab.customView}")
        val tv_tab_title: TextView? = tab.customView?.findViewById(R.id.tv_tab_title)
        if (isSelect) {
            tv_tab_title?.typeface = Typeface.DEFAULT_BOLD
            tv_tab_title?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)

            // MainActivity's update view is shown only on the recommend page and hidden on every
            // other page.
            when (tab.position) {
                3 -> (activity as MainActivity).showUpdateView()
                else -> (activity as MainActivity).hideUpdateView()
            }

            // isFullScreenStyle returns true, so this branch chooses the style per page: 3 is
            // white, 0 is left to the follow fragment, 2 is dark, and 1 is white through the
            // red-named helpers.
            if (isFullScreenStyle()){
                if (tab.position == 3){
                    tabWhite(tv_tab_title!!)
                    tabUnSelectWhite(tab.position)
                }else if (tab.position == 0){
                    mFollowFragment?.let {
                        it.handleTab(tv_tab_title, tab.position)
                        it.handleUnSelectTab(tab.position)
                    }
                }else if (tab.position == 2){
                    tabSelectColor(tv_tab_title!!)
                    tabUnSelectColor(tab.position)
                }else{
                    tabRed(tv_tab_title!!)
                    tabUnSelectRed(tab.position)
                }
                // Tab 1's city arrow uses the black down drawable only while page 2 is selected;
                // if isShowLocationView is set, the up drawable is used instead. MainActivity's
                // tab style then receives false only for the article page.
                setTabTextDrawableBlack(1, if (tab.position == 2) R.drawable.ic_city_bo_b else R.drawable.ic_city_bo)
                (activity as MainActivity).updateTabStyle(tab.position != 2)
            }else{
                if (tab.position == 0){
                    mFollowFragment?.let {
                        it.handleTab(tv_tab_title, tab.position)
                        it.handleUnSelectTab(tab.position)
                    }
                }else{
                    tabRed(tv_tab_title!!)
                    tabUnSelectRed(tab.position)
                }
            }
        } else {
            tv_tab_title?.typeface = Typeface.DEFAULT
            tv_tab_title?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
    }

    /**
     * Wires every click handler and the page listener once the view exists. The isRegistered check
     * stops a second register call on the same instance, which EventBus would reject with an
     * exception.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Two search icons exist: this one on ll_home_top, and a cover copy that dealEvent swaps
        // in while the live overlay is up. Both start the same search flow.
        requireView().findViewById<ImageView>(R.id.iv_home_search).setOnClickListener {
            SensorDataManager.tabClick("搜索")
            showSearchActivity()
        }
        requireView().findViewById<ImageView>(R.id.iv_home_search_cover).setOnClickListener {
            SensorDataManager.tabClick("搜索")
            showSearchActivity()
        }

        mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Order matters. The live overlay is closed first so that setUserVisibleHint(true)
            // restores the pages. Then the strip is re-evaluated for page 3 or collapsed for any
            // other page, and finally the live icon and the task view follow the new page.
            override fun onPageSelected(position: Int) {
                hideLiveFragment()
                if (3 == position) {
                    checkTabChangeShow()
                } else {
                    hideLive()
                }

                handleLiveIcon(position)
                handleTask()
            }
        })

        // Opens the live hall list rather than a specific room (isRoom is false).
        requireView().findViewById<ImageView>(R.id.iv_live).setOnClickListener {
            SensorDataManager.tabClick("直播大厅")
            LiveActivity.show(it.context, null, isRoom = false)
        }

        // Clicking a tab's text repeats the page-selected steps directly; tabs 0 and 3 also
        // re-anchor the status bar after switching.
        requireView().findViewById<TextView>(R.id.tv_tab_0).setOnClickListener {
            hideLiveFragment()
            mViewPager.setCurrentItem(0)
            handleLiveIcon(0)
            handleTask()
            if (mIsLiveFragmentShow) {
                StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<View>(R.id.view_recommend_live_list))
            } else {
                StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<LinearLayout>(R.id.ll_home_top), 1.0F, statusBarColor)
            }
        }

        requireView().findViewById<TextView>(R.id.tv_tab_1).setOnClickListener {
            hideLiveFragment()
            mViewPager.setCurrentItem(1)
            handleLiveIcon(1)
            handleTask()
        }

        requireView().findViewById<TextView>(R.id.tv_tab_2).setOnClickListener {
            hideLiveFragment()
            mViewPager.setCurrentItem(2)
            handleLiveIcon(2)
            handleTask()
        }

        // Anchors the status bar to the live strip when either the strip or the overlay was
        // showing, the same rule setUserVisibleHint applies to page 3.
        requireView().findViewById<TextView>(R.id.tv_tab_3).setOnClickListener {
            hideLiveFragment()
            mViewPager.setCurrentItem(3)
            handleLiveIcon(3)
            if (mIsShowFlag || mIsLiveFragmentShow) {
                StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<View>(R.id.view_recommend_live_list))
            } else {
                StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<LinearLayout>(R.id.ll_home_top), 1.0F, statusBarColor)
            }
            handleTask()
        }

        // In the B variant the live hall icon is removed; the live strip also never opens there,
        // because isCanShow rejects it.
        if (SPURecordUtil.appIsB()) {
            requireView().findViewById<ImageView>(R.id.iv_live).visibility = View.GONE
        }

        // Needs the inflated view; it moves the search reminder below the status bar.
        fixSearchRemindViewMargin()

    }

    /**
     * Passes index 3, the recommend page's position, to getTabAt.
     */
    override fun startTab(){
        getTabAt(3)
    }
    /**
     * 描述：选择首页tab.
     */
    fun selRecommendTab() {
        // Ignored until initTabs has built the pages. Otherwise the live overlay is closed before
        // index 3 is passed on, so the pages regain visibility.
        if (!mPagerInit) {
            return
        }
        hideLiveFragment()
        getTabAt(3)
    }

    /**
     * Dropped before the pager is ready. HomeMergeFragment is told to show its live content first,
     * with the recruitment flag passed on unchanged, and then the pager moves to page 1.
     */
    fun selLiveTab(isSelectLiveWithRecruitment: Boolean = false) {
        if (!mPagerInit) {
            return
        }
        mHomeMergeFragment?.showLiveFragment(isSelectLiveWithRecruitment)
        mViewPager?.setCurrentItem(1)
    }

    /**
     * The order in which fragments are added fixes the meaning of every index used in this class:
     * 0 follow, 1 merge, 2 article, 3 recommend. mFollowFragment, and mHomeRecommendFragment in
     * full-screen style, are asserted non-null here.
     */
    override fun initTabs() {
        initTabData()
        mFragments.add(mFollowFragment!!)
        mFragments.add(HomeMergeFragment().also {
            mHomeMergeFragment = it
        })
        mFragments.add(HomeArticleFragment().also {
            mHomeArticleFragment = it
        })

        if (isFullScreenStyle()){
            requireView().findViewById<ImageView>(R.id.iv_home_search).setImageResource(R.drawable.ic_home_search)
            mFragments.add(mHomeRecommendFragment!!)
        }else{
            requireView().findViewById<ImageView>(R.id.iv_home_search).setImageResource(R.drawable.ic_home_search_black)
            mFragments.add(HomeRecommendListFragment.newInstance())
        }


        (mViewPager as NoScrollViewPager).setNoScroll(false)
        // Set before fixDefault and the live and ad setup, so anything they trigger already sees a
        // built pager.
        mPagerInit = true
        fixDefault()
        // A limit of 3 pages on either side of any page covers all four pages, so ViewPager keeps
        // every page alive while switching.
        mViewPager.offscreenPageLimit = 3
        // handleLive must create mLiveAdapter before getLiveData's response arrives; the success
        // callback uses a safe call and would discard the list otherwise.
        handleLive()
        getLiveData()
        handleAd()
    }

    /**
     * Reports true before initialisation, which matches index 3, the page startTab passes.
     */
    fun isRecommend(): Boolean {
        return if (!mPagerInit) {
            true
        } else mViewPager.currentItem == 3
    }

     /**
      * Passes visibility down to the children. A child counts as visible only when this fragment
      * is visible and the live overlay is closed, and only the video on the current page (3 or 0)
      * is started or paused. Example: visible with the overlay open leaves every
      * mParentIsVisibleToUser false and pauses the current video.
      */
     override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!mPagerInit) {
            return
        }
        if (mHomeRecommendFragment != null) {
            mHomeRecommendFragment?.mParentIsVisibleToUser = isVisibleToUser && !mIsLiveFragmentShow
            mFollowFragment?.mParentIsVisibleToUser = isVisibleToUser 
            if (mPagerInit && mViewPager?.currentItem == 3) {
                if (isVisibleToUser && !mIsLiveFragmentShow) {
                    mHomeRecommendFragment?.videoStart()
                } else {
                    mHomeRecommendFragment?.videoPause()
                }
            }
        }

        if (mFollowFragment != null) {
            mFollowFragment?.mParentIsVisibleToUser = isVisibleToUser && !mIsLiveFragmentShow
            if (mViewPager?.currentItem == 0) {
                if (isVisibleToUser && !mIsLiveFragmentShow) {
                    mFollowFragment?.videoStart()
                } else {
                    mFollowFragment?.videoPause()
                }
            }
        }

        mHomeMergeFragment?.mParentIsVisibleToUser = isVisibleToUser && !mIsLiveFragmentShow
        mHomeArticleFragment?.mParentIsVisibleToUser = isVisibleToUser && !mIsLiveFragmentShow

        // The status bar is restyled only once mViewInitialized is set. The anchor is the live
        // view while the overlay is open (or, on page 3, while the strip is open); otherwise it is
        // ll_home_top, with page 0 handled by the follow fragment and page 2 using the non-white
        // style.
        if (isVisibleToUser){

            if (mViewInitialized){
                if (isFullScreenStyle()){
                    if (mViewPager?.currentItem == 3){
                        if (mIsShowFlag || mIsLiveFragmentShow) {
                            StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<View>(R.id.view_recommend_live_list))
                        } else {
                            StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<LinearLayout>(R.id.ll_home_top), 1.0F, statusBarColor)
                        }
                    }else{
                        if (mViewPager?.currentItem == 0){
                            mFollowFragment?.let {
                                if (mIsLiveFragmentShow){
                                    StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<View>(R.id.view_recommend_live_list))
                                }else{
                                    it.handleStatusBar(requireView().findViewById<LinearLayout>(R.id.ll_home_top))
                                }
                            }
                        }else if (mViewPager?.currentItem == 2){
                            if (mIsLiveFragmentShow){
                                StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<View>(R.id.view_recommend_live_list))
                            }else{
                                StatusBarUtil.setImmersive(this, requireView().findViewById<LinearLayout>(R.id.ll_home_top), 1F, R.color.white)
                            }
                        }else{
                            if (mIsLiveFragmentShow){
                                StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<View>(R.id.view_recommend_live_list))
                            }else{
                                StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<LinearLayout>(R.id.ll_home_top), 1.0F, statusBarColor)
                            }
                        }
                    }
                }else{
                    if (mViewPager?.currentItem == 0){
                        mFollowFragment?.let {
                            it.handleStatusBar( requireView().findViewById<LinearLayout>(R.id.ll_home_top))
                        }
                    }else{
                        StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<LinearLayout>(R.id.ll_home_top), 1F , statusBarColor)
                    }
                }
            }

        }


        // Called for both values, but only a false value has any effect.
        handelVideoStateDialog(isVisibleToUser)
    }

    /**
     * When this fragment becomes hidden, both video fragments dismiss their video-state dialog;
     * becoming visible changes nothing here.
     */
    private fun handelVideoStateDialog(isVisibleToUser: Boolean) {
        if (!isVisibleToUser) {
            mHomeRecommendFragment?.disMissVideoStateDialog()
            mFollowFragment?.disMissVideoStateDialog()
        }
    }

    /**
     * Compares the channel name with "default". That channel makes the bar colour transparent and
     * leaves the pager where it is; any other channel keeps statusBarColor and pushes the pager
     * down.
     */
    private fun fixDefault() {
        val channel = ChannelHelper.getChannelName(mContext)
        if ("default" == channel) {
            statusBarColor = R.color.transparent
        } else {
            fixHeight()
        }
    }

    /**
     * Sets the pager's top margin to the status bar height by changing its existing params object;
     * the cast assumes base_tab_vp sits inside a RelativeLayout.
     */
    private fun fixHeight() {
        val lp = requireView().findViewById<NoScrollViewPager>(R.id.base_tab_vp).layoutParams as RelativeLayout.LayoutParams
        lp.topMargin = ImmersionBar.getStatusBarHeight(requireActivity())
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.fragment_home
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    /**
     * Returns true unconditionally, so every caller takes its full-screen branch.
     */
    private fun isFullScreenStyle() : Boolean{
        return true
    }

    /**
     * Turns off both swipe paging and the view itself; passing false turns both back on.
     */
    fun setNoScroll(noScroll: Boolean) {
        (mViewPager as NoScrollViewPager).setNoScroll(noScroll)
        (mViewPager as NoScrollViewPager).isEnabled = !noScroll
    }

    /**
     * Passed on only when the recommend page is current and the live overlay is closed.
     */
    fun openUserHome() {
        if (mHomeRecommendFragment == null) {
            return
        }
        if (mViewPager != null) {
            if (mViewPager?.currentItem == 3) {
                if (!mIsLiveFragmentShow) {
                    mHomeRecommendFragment?.openUserHome()
                }
            }
        }
    }

    /**
     * Recommended live
     */
    var mLiveAdapter: BaseQuickAdapter<LiveBean, BaseViewHolder>? = null

    /**
     * Builds the horizontal live strip. showLive and hideLive control whether it is shown; tapping
     * tv_recommend_live opens it and tapping view_empty closes it.
     */
    private fun handleLive() {
        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_recommend_live_list)
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvList.layoutManager = layoutManager
        mLiveAdapter = object : BaseQuickAdapter<LiveBean, BaseViewHolder>(R.layout.item_recommend_list) {
            // Binds both avatar views to the same image URL; live_status is compared as a string,
            // not a number.
            override fun convert(holder: BaseViewHolder, item: LiveBean) {
                holder.setText(R.id.tv_name, item.nick_name)
                val civAvatar = holder.getView<CircleImageView>(R.id.civ_avatar)
                val civAvatarAni = holder.getView<CircleImageView>(R.id.civ_avatar_ani)
                val ivRing = holder.getView<ImageView>(R.id.iv_ring)
                val ivStatus = holder.getView<ImageView>(R.id.iv_status)
                val animationView = holder.getView<LottieAnimationView>(R.id.animationView)
                GlideUtils.getInstance().loadUserImage(mContext, civAvatar, item.avatar)
                GlideUtils.getInstance().loadUserImage(mContext, civAvatarAni, item.avatar)
                // Status "2" replaces the static avatar with the Lottie animation, while "1" and
                // "3" show the static avatar with their own ring and badge. Any other value sets
                // nothing, so a recycled row keeps whatever its previous item set.
                when {
                    item.live_status == "1" -> {
                        ivRing.setImageResource(R.drawable.bg_status_reserve)
                        ivStatus.setImageResource(R.drawable.ic_status_reserve)
                        animationView.visibility = View.GONE
                        civAvatar.visibility = View.VISIBLE
                    }
                    item.live_status == "2" -> {
                        ivRing.setImageResource(0)
                        ivStatus.setImageResource(R.drawable.ic_status_live)
                        animationView.visibility = View.VISIBLE
                        civAvatar.visibility = View.GONE
                        animationView.setAnimation("living_avatar.json")
                        animationView.playAnimation()
                    }
                    item.live_status == "3" -> {
                        ivRing.setImageResource(R.drawable.bg_status_replay)
                        ivStatus.setImageResource(R.drawable.ic_status_replay)
                        animationView.visibility = View.GONE
                        civAvatar.visibility = View.VISIBLE
                    }
                }
            }
        }
        rvList.adapter = mLiveAdapter
        // The position indexes the adapter's current data, so the room opened is the one bound to
        // the tapped row.
        mLiveAdapter!!.setOnItemClickListener { _, _, position ->
            LiveActivity.show(mContext, roomId = (mLiveAdapter!!.data[position]).live_id, isRoom = true)
        }
        requireView().findViewById<TextView>(R.id.tv_recommend_live).setOnClickListener {
            showLive()
        }
        requireView().findViewById<View>(R.id.view_empty).setOnClickListener {
            hideLive()
        }
    }

    /**
     * Replaces the strip's data with the response list, or with null when the response has none.
     * Unless isAutoShow is false, it then re-checks whether the strip or its entry button should
     * appear; the "refresh_page_recommend_live" event also calls it.
     */
    fun getLiveData(isAutoShow: Boolean = true) {
        RetrofitRequest.getLiveRecommendList()
                .subscribe(object : Callbackbserver<BaseResponse<com.dy.njyp.mvp.model.entity.ApiReturnResultBean<LiveBean>>>(mContext, BaseResponse::class.java) {
                    override fun success(data: BaseResponse<com.dy.njyp.mvp.model.entity.ApiReturnResultBean<LiveBean>>) {
                        mLiveAdapter?.setNewData(data.data?.data?.toMutableList())
                        if (isAutoShow) {
                            checkTabChangeShow()
                        }
                    }
                })
    }

    /**
     * Acts only on page 3 with at least one live item. A strip that was open before is reopened;
     * otherwise only the entry button appears, except in the B variant. Example: 2 items, page 3,
     * mIsShowFlag false, not B gives a visible tv_recommend_live and a closed strip.
     */
    private fun checkTabChangeShow() {
        if (mLiveAdapter != null) {
            if (mLiveAdapter!!.data.size > 0) {
                if (mViewPager != null) {
                    if (mViewPager?.currentItem == 3) {
                        if (mIsShowFlag) {
                            showLive()
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_recommend_live).visibility = if (SPURecordUtil.appIsB()) View.GONE else View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when there is live data, page 3 is current and the app is not the B variant;
     * showLive and hideLive both check it.
     */
    private val isCanShow: Boolean
        get() {
            if (mLiveAdapter != null) {
                if (mLiveAdapter!!.data.size > 0) {
                    if (mViewPager != null) {
                        if (mViewPager?.currentItem == 3) {
                            if (!SPURecordUtil.appIsB()) {
                                return true
                            }
                        }
                    }
                }
            }

            return false
        }



    /**
     * Passed on to whichever video fragment owns the current page; pages 1 and 2 ignore it.
     */
    fun gotoNormalScreen() {
        if (mViewPager != null) {
            if (mViewPager?.currentItem == 3) {
                mHomeRecommendFragment?.gotoNormalScreen()
            }else if (mViewPager?.currentItem == 0){
                mFollowFragment?.gotoNormalScreen()
            }
        }
    }


    /**
     * Opens the strip: the background, dismiss area, container and list become visible and the
     * entry button hides. The status bar is then anchored to the strip, the open state is
     * remembered for page 3, and the recommend fragment hides its video info.
     */
    internal fun showLive() {
        if (!isCanShow) {
            return
        }

        requireView().findViewById<View>(R.id.view_recommend_live_list).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.view_empty).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rl_recommend_live_list).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_recommend_live_list).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_recommend_live).visibility = View.GONE
        if (isFullScreenStyle()){
            if (mViewPager != null) {
                if (mViewPager?.currentItem == 3)
                    StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<View>(R.id.view_recommend_live_list))
            }
        }else{
            if (mViewPager != null) {
                if (mViewPager?.currentItem == 3) {
                    StatusBarUtil.setImmersive(this, requireView().findViewById<View>(R.id.view_recommend_live_list))
                    requireView().findViewById<LinearLayout>(R.id.ll_home_top).setBackgroundColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.transparent
                        )
                    )
                }
            }
        }

        if (mViewPager != null) {
            if (mViewPager?.currentItem == 3) {
                mIsShowFlag = true
            }
        }
        if (mHomeRecommendFragment != null) {
            mHomeRecommendFragment?.hideVideoInfo(true)
        }
    }

    /**
     * Always collapses the strip. On page 3 the bar returns to ll_home_top and the entry button
     * reappears if isCanShow allows it; on other pages the entry button is hidden. The recommend
     * fragment gets its video info back, with the second argument true when the list is empty or
     * no adapter exists yet.
     */
    internal fun hideLive() {
        requireView().findViewById<View>(R.id.view_recommend_live_list).visibility = View.GONE
        requireView().findViewById<View>(R.id.view_empty).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_recommend_live_list).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_recommend_live_list).visibility = View.GONE

        if (mViewPager?.currentItem == 3) {
            if (isFullScreenStyle()){
                StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<LinearLayout>(R.id.ll_home_top), 1.0F, statusBarColor)
            }else{
                StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<LinearLayout>(R.id.ll_home_top), 1F , statusBarColor)
                requireView().findViewById<LinearLayout>(R.id.ll_home_top).setBackgroundColor(ContextCompat.getColor(requireActivity(),statusBarColor))
            }
            if (isCanShow) {
                requireView().findViewById<TextView>(R.id.tv_recommend_live).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_recommend_live).visibility = View.GONE
        }

        if (mViewPager != null) {
            if (mViewPager?.currentItem == 3) {
                mIsShowFlag = false
            }
        }

        if (mHomeRecommendFragment != null) {
            mHomeRecommendFragment?.hideVideoInfo(false, mLiveAdapter?.data?.isEmpty()?:true)
        }
    }

    /**
     * Pairs with the registration made in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Handles three event types. refresh_page_recommend_live reloads the strip.
     * refresh_current_page_data, when its content sets needRightStatus, hides a search icon and
     * shows the refresh animation in its place, using the cover copy while the overlay is up. The
     * finish event restores both pairs, whichever one was changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<RefreshEvent>) {
        if ("refresh_page_recommend_live" == event.type) {
            getLiveData()
        }else if ("refresh_current_page_data" == event.type){
            if (event.content.needRightStatus) {
                if (mIsLiveFragmentShow){
                    requireView().findViewById<ImageView>(R.id.iv_home_search_cover)?.visibility = View.GONE
                    requireView().findViewById<LottieAnimationView>(R.id.refresh_anim_copy)?.visibility =
                        View.VISIBLE
                }else{
                    requireView().findViewById<ImageView>(R.id.iv_home_search)?.visibility = View.GONE
                    requireView().findViewById<LottieAnimationView>(R.id.refresh_anim)?.visibility =
                        View.VISIBLE
                }
            }
        }else if ("refresh_current_page_data_finish" == event.type){
            requireView().findViewById<ImageView>(R.id.iv_home_search_cover)?.visibility = View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.refresh_anim_copy)?.visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.iv_home_search)?.visibility = View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.refresh_anim)?.visibility =
                View.GONE
        }
    }

    /**
     * Sticky, so a jump posted before this fragment registered is still delivered. After 320 ms it
     * selects the live tab and removes the sticky event so it is not delivered again; if the pager
     * is still not built by then, selLiveTab returns and the jump is lost.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun jumpEvent(event: MessageEvent<JumpLiveListEvent>) {
        if ("livelist" == event.type) {
            Handler().postDelayed({
                selLiveTab(event.content.isSelectLiveWithRecruitment)

                EventBus.getDefault().removeStickyEvent(event)
            }, 320)
        }
    }

    /**
     * Acts only when rl_live is hidden. The flag is set before setUserVisibleHint(false), so every
     * child sees itself as hidden and the current video pauses. LiveSortFragment is added to
     * fl_live once through the activity's fragment manager; later openings only pass on the
     * recruitment selection. If the overlay is already visible, only the recruitment selection is
     * passed on.
     */
    fun showLiveFragment(isSelectLiveWithRecruitment: Boolean = false) {
        if (requireView().findViewById<RelativeLayout>(R.id.rl_live)?.visibility == View.GONE){
            mIsLiveFragmentShow = true
            setUserVisibleHint(false)
            StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<LinearLayout>(R.id.ll_home_top_cover), 1F, R.color.transparent)
            requireView().findViewById<RelativeLayout>(R.id.rl_live)?.visibility = View.VISIBLE
            tabs.isSelected = false

            if (mHomeLiveListFragment == null) {
                mHomeLiveListFragment =
                    LiveSortFragment.newInstance(isSelectLiveWithRecruitment)
                requireActivity().supportFragmentManager.beginTransaction().replace(R.id.fl_live, mHomeLiveListFragment!!).commitAllowingStateLoss()
            } else if (isSelectLiveWithRecruitment) {
                mHomeLiveListFragment?.selectRecruitment()
            }

            (activity as MainActivity).hideTask()
            mHomeLiveListFragment?.updateLiveFragmentVisible(mIsLiveFragmentShow)
        }else{
            if (isSelectLiveWithRecruitment){
                mHomeLiveListFragment?.selectRecruitment()
            }
        }
    }

    /**
     * Reverses showLiveFragment. The flag is cleared before setUserVisibleHint(true) so the
     * current page's video can restart; nothing happens when rl_live is not visible.
     */
    private fun hideLiveFragment() {
        if (requireView().findViewById<RelativeLayout>(R.id.rl_live)?.visibility == View.VISIBLE) {
            mIsLiveFragmentShow = false
            setUserVisibleHint(true)
            requireView().findViewById<RelativeLayout>(R.id.rl_live)?.visibility = View.GONE
            mHomeLiveListFragment?.updateLiveFragmentVisible(mIsLiveFragmentShow)
        }
    }

    /**
     * Page 2 gets the grey live icon and pages 0, 1 and 3 get the white one; any other position
     * leaves the icon unchanged.
     */
    private fun handleLiveIcon(position: Int) {
        if (position == 0) {
            requireView().findViewById<ImageView>(R.id.iv_live).setImageResource(R.drawable.ic_live_white)
        } else if (position == 1) {
            requireView().findViewById<ImageView>(R.id.iv_live).setImageResource(R.drawable.ic_live_white)
        } else if (position == 2) {
            requireView().findViewById<ImageView>(R.id.iv_live).setImageResource(R.drawable.ic_live_gray)
        } else if (position == 3) {
            if (isFullScreenStyle()){
                requireView().findViewById<ImageView>(R.id.iv_live).setImageResource(R.drawable.ic_live_white)
            }else{
                requireView().findViewById<ImageView>(R.id.iv_live).setImageResource(R.drawable.ic_live_white)
            }
        }
    }

    /**
     * Direction of tab 1's city arrow; setTabTextDrawable flips it, and the other arrow helpers
     * only read it.
     */
    private var isShowLocationView = true
    /**
     * Becomes true once setTabTextDrawable has reached its tab; until then handleLocationView does
     * nothing.
     */
    private var isShowLocationViewFirst = false

    /**
     * 描述：切换tab标题右侧的城市箭头图标.
     */
    fun setTabTextDrawable(iPosition: Int) {
        // Each call that finds the tab at iPosition flips isShowLocationView and redraws that
        // tab's arrow. If a missing tab comes first, the method returns before setting
        // isShowLocationViewFirst.
        for (i in 0..3) {
            val tab = tabs.getTabAt(i)
            if (tab != null) {
                val tv_tab_title = tab.customView?.findViewById<TextView>(R.id.tv_tab_title)
                if (i == iPosition) {
                    isShowLocationView = !isShowLocationView
                    tv_tab_title?.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (isShowLocationView) R.drawable.ic_city_top else R.drawable.ic_city_bo,
                        0
                    )
                    break
                }
            } else {
                return
            }
        }

        isShowLocationViewFirst = true
    }

    /**
     * Redraws the arrow without flipping the direction, using boRes for the down state; it stops
     * quietly at a missing tab.
     */
    private fun setTabTextDrawableBlack(iPosition: Int, boRes: Int = R.drawable.ic_city_bo_b) {
        for (i in 0..3) {
            val tab = tabs.getTabAt(i)
            if (tab != null) {
                val tv_tab_title = tab.customView?.findViewById<TextView>(R.id.tv_tab_title)
                if (i == iPosition) {
                    tv_tab_title?.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (isShowLocationView) R.drawable.ic_city_top else boRes,
                        0
                    )
                    break
                }
            } else {
                break
            }
        }
    }

    /**
     * Does nothing until setTabTextDrawable has run once. On page 0 it redraws tab 1's arrow from
     * the stored direction; on any other page it clears every compound drawable from tab 0's
     * title.
     */
    fun handleLocationView() {
        if (!isShowLocationViewFirst) {
            return
        }

        if (mViewPager?.currentItem == 0) {
            for (i in 0..3) {
                val tab = tabs.getTabAt(i)
                if (tab != null) {
                    val tv_tab_title = tab.customView?.findViewById<TextView>(R.id.tv_tab_title)
                    if (i == 1) {
                        tv_tab_title?.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            if (isShowLocationView) R.drawable.ic_city_top else R.drawable.ic_city_bo,
                            0
                        )
                        break
                    }
                } else {
                    break
                }
            }
        } else {
            val tab = tabs.getTabAt(0)
            if (tab != null) {
                val tv_tab_title = tab.customView?.findViewById<TextView>(R.id.tv_tab_title)
                tv_tab_title?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    /**
     * Reselecting page 1 passes the stored arrow direction to HomeMergeFragment; reselecting any
     * other tab does nothing.
     */
    override fun onReselected(tab: TabLayout.Tab) {
        if (mHomeMergeFragment != null && mViewPager.currentItem == 1) {
            mHomeMergeFragment!!.handleLocationView(isShowLocationView)
        }
    }

    private fun handleSuspensionAd() {
        requireView().findViewById<LinearLayout>(R.id.ll_ad).visibility = View.VISIBLE
        GlideUtils.getInstance().loadImage(mContext, requireView().findViewById<ImageView>(R.id.iv_suspension), "")
    }

    /**
     * Requests ad location "3" and passes its location_C entry to handleAdRule; a response without
     * data does nothing.
     */
    private fun handleAd() {
        RetrofitRequest.getAd("3")
                .subscribe(object : Callbackbserver<BaseResponse<AdLocationBean>>(mContext, BaseResponse::class.java) {
                    override fun success(data: BaseResponse<AdLocationBean>) {
                        data.data?.let {
                            handleAdRule(it.location_C)
                        }
                    }
                })
    }

    /**
     * Decides whether the floating ad shows. A null ad or id "0" is skipped, and checkAppKill
     * first turns an unanswered earlier showing into a close. A stored count of 0 stops the ad;
     * type 1 (a click) or 2 (a close) waits that rule's interval in days from the stored time.
     * Example: interval 2 means 2 × 86,400,000 = 172,800,000 ms.
     */
    private fun handleAdRule(adBean: AdBean?) {
        if (adBean != null && adBean.id != "0") {
            checkAppKill(adBean)
            val count = SPURecordUtil.getSuspensionAdCount(adBean.id.toString())
            // A missing count means no earlier click or close was recorded; only a count of
            // exactly 0 stops here.
            if (count == null || count.toInt() != 0) {
                val type = SPURecordUtil.getSuspensionAdType(adBean.id.toString())
                // Type 1 is written only by adClick, and type 2 by adJump and checkAppKill, so a
                // missing or different type reaches showAd with no waiting.
                if (type == null || type.toInt() != 1) {
                    val type = SPURecordUtil.getSuspensionAdType(adBean.id.toString())
                    if (type == null || type.toInt() != 2) {
                        showAd(adBean)
                    } else {
                        val startTime = System.currentTimeMillis()
                        val lastClickTime = SPURecordUtil.getSuspensionAdTime(adBean.id.toString())
                        if (startTime - lastClickTime >= adBean.close_rule_extra.interval * 24 * 60 * 60 * 1000) {
                            showAd(adBean)
                        }
                    }
                } else {
                    val startTime = System.currentTimeMillis()
                    val lastClickTime = SPURecordUtil.getSuspensionAdTime(adBean.id.toString())
                    if (startTime - lastClickTime >= adBean.click_rule_extra.interval * 24 * 60 * 60 * 1000) {
                        showAd(adBean)
                    }
                }
            }
        }
    }

    /**
     * recordKill runs before the ad is displayed, so that if neither button is pressed before the
     * next load, checkAppKill can count this showing as a close. Tapping the image goes to
     * adClick; the close icon hides the layout and records a close through adJump.
     */
    private fun showAd(adBean: AdBean) {
        recordKill(adBean)
        requireView().findViewById<LinearLayout>(R.id.ll_ad).visibility = View.VISIBLE
        GlideUtils.getInstance().loadImage(mContext, requireView().findViewById<ImageView>(R.id.iv_suspension), adBean.url)
        requireView().findViewById<ImageView>(R.id.iv_suspension).setNoDoubleClickListener {
            adClick(adBean)
        }
        requireView().findViewById<ImageView>(R.id.iv_suspension_close).setNoDoubleClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_ad).visibility = View.GONE
            adJump(adBean)
        }
    }

    /**
     * Records a click: it clears the pending mark, stamps the time and sets type 1. The remaining
     * count starts at click_rule_extra.num - 1 when the previous action was not a click, and
     * otherwise the stored count drops by one. Example: num 3 gives 2 after the first click and 1
     * after the next.
     */
    private fun adClick(adBean: AdBean) {
        SPURecordUtil.setSuspensionAdIsKill(adBean.id.toString(), false)
        SPURecordUtil.setSuspensionAdTime(adBean.id.toString(), System.currentTimeMillis())
        val type = SPURecordUtil.getSuspensionAdType(adBean.id.toString())
        if (type == null || type.toInt() != 1) {
            SPURecordUtil.setSuspensionAdCount(adBean.id.toString(), adBean.click_rule_extra.num - 1)
        } else {
            SPURecordUtil.setSuspensionAdCount(adBean.id.toString(), SPURecordUtil.getSuspensionAdCount(adBean.id.toString()).toInt() - 1)
        }
        SPURecordUtil.setSuspensionAdType(adBean.id.toString(), 1)

        // The ad's extras are copied into an Extras object and stored as JSON under "jpush_json"
        // in the default MMKV; MainActivity.handlePush is called only after that write.
        val mmkv = MMKV.defaultMMKV()
        val resultBean = Extras()
        resultBean.id = adBean.extras.id
        resultBean.open_type = adBean.extras.open_type
        resultBean.open_url = adBean.extras.open_url
        resultBean.type = adBean.extras.type
        resultBean.comment_id = adBean.extras.comment_id
        mmkv.putString("jpush_json", GsonUtils.toJson(resultBean))
        (activity as MainActivity).handlePush()

        // Button code "1" logs a click; adJump logs "2".
        advertLog(adBean.id.toString(), "1")

        // With click_rule 1, the ad also disappears right after a click.
        if (adBean.click_rule == 1) {
            requireView().findViewById<LinearLayout>(R.id.ll_ad).visibility = View.GONE
        }
    }

    /**
     * Records a close in the same way adClick records a click, but with close_rule_extra and type
     * 2. The count starts at num - 1 unless the previous action was already a close, in which case
     * the stored count drops by one. The layout is hidden by the close listener, not here.
     */
    private fun adJump(adBean: AdBean) {
        SPURecordUtil.setSuspensionAdIsKill(adBean.id.toString(), false)
        SPURecordUtil.setSuspensionAdTime(adBean.id.toString(), System.currentTimeMillis())
        val type = SPURecordUtil.getSuspensionAdType(adBean.id.toString())
        if (type == null || type.toInt() != 2) {
            SPURecordUtil.setSuspensionAdCount(adBean.id.toString(), adBean.close_rule_extra.num - 1)
        } else {
            SPURecordUtil.setSuspensionAdCount(adBean.id.toString(), SPURecordUtil.getSuspensionAdCount(adBean.id.toString()).toInt() - 1)
        }
        SPURecordUtil.setSuspensionAdType(adBean.id.toString(), 2)

        advertLog(adBean.id.toString(), "2")
    }

    /**
     * Works out now, under separate kill keys, the time and count a close would produce, and marks
     * the ad as pending; adClick and adJump clear that mark.
     */
    private fun recordKill(adBean: AdBean) {
        SPURecordUtil.setSuspensionAdTimeKill(adBean.id.toString(), System.currentTimeMillis())
        val type = SPURecordUtil.getSuspensionAdType(adBean.id.toString())
        if (type == null || type.toInt() != 2) {
            SPURecordUtil.setSuspensionAdCountKill(adBean.id.toString(), adBean.close_rule_extra.num - 1)
        } else {
            SPURecordUtil.setSuspensionAdCountKill(adBean.id.toString(), SPURecordUtil.getSuspensionAdCount(adBean.id.toString()).toInt() - 1)
        }

        SPURecordUtil.setSuspensionAdIsKill(adBean.id.toString(), true)
    }

    /**
     * If recordKill's mark is still set, the last showing got neither a click nor a close. The
     * precomputed kill time and count are then copied into the normal keys and the type set to 2,
     * as though the ad had been closed.
     */
    private fun checkAppKill(adBean: AdBean) {
        val isKill = SPURecordUtil.getSuspensionAdIsKill(adBean.id.toString())
        if (isKill) {
            SPURecordUtil.setSuspensionAdTime(adBean.id.toString(), SPURecordUtil.getSuspensionAdTimeKill(adBean.id.toString()))
            SPURecordUtil.setSuspensionAdCount(adBean.id.toString(), SPURecordUtil.getSuspensionAdCountKill(adBean.id.toString()))
            SPURecordUtil.setSuspensionAdType(adBean.id.toString(), 2)
        }
    }

    /**
     * Sends the ad id and button code to the server; the success callback does nothing with the
     * reply.
     */
    private fun advertLog(advert_id: String, button: String) {
        RetrofitRequest.advertLog(advert_id, button)
                .subscribe(object : Callbackbserver<BaseResponse<Any>>(mContext, BaseResponse::class.java) {
                    override fun success(data: BaseResponse<Any>) {

                    }
                })
    }

    /**
     * Updates MainActivity's task view for the current page. Page 0 hides it only when the follow
     * fragment has no content, page 1 shows the default and page 2 hides it; page 3, and page 0
     * with content, leave it unchanged.
     */
    fun handleTask() {
        when (mViewPager?.currentItem) {
            0 -> {
                mFollowFragment?.let {
                    if (!it.hasContent()) {
                        (activity as MainActivity).hideTask()
                    }
                }
            }
            1 -> {
                (activity as MainActivity).showDefault()
            }
            2 -> {
                (activity as MainActivity).hideTask()
            }
        }
    }

    /**
     * 通知推荐视频Fragment开始任务时间统计
     */
    fun startTaskTime(){
        // Does nothing when the recommend fragment is null.
        mHomeRecommendFragment?.startTaskTime()
    }

    override fun onCommon() {
        super.onCommon()
    }

    /**
     * 描述：检测 预约流程.
     */
    private fun checkCourseCustomMakeState(position: Int) {
        // Only position 1 is handled. With no cached config, the config is fetched, using an empty
        // user id when no user info is stored; with a cached config, the course activity opens
        // when first_course_tags equals 1.
        if (position == 1) {
            if (SPULoginUtil.getUserConfig() == null) {
                getUserConfig(if (SPULoginUtil.getUserInfo() == null) "" else SPULoginUtil.getUserInfo().user_id)
            } else {
                if (SPULoginUtil.getUserConfig().first_course_tags == 1) {
                    CourseCustomMakeActivity.show(mContext)
                }
            }
        }
    }

    /**
     * Caches the fetched config through SPULoginUtil before checking first_course_tags, so later
     * calls take the cached path; a response without data does nothing.
     */
    private fun getUserConfig(user_id: String) {
        RetrofitRequest.getUserConfig(user_id)
                .subscribe(object : Callbackbserver<BaseResponse<UserConfigModel>>(mContext, BaseResponse::class.java) {
                    override fun success(data: BaseResponse<UserConfigModel>) {
                        data.data?.run {
                            SPULoginUtil.setUserConfig(data.data)
                            if (this.first_course_tags == 1) {
                                CourseCustomMakeActivity.show(mContext)
                            }
                        }
                    }
                })
    }

    /**
     * Keeps the plain tv_tab_1 text and tab 1's custom title in step; it stops early if a tab
     * before index 1 is missing.
     */
    fun updateTabTitle(title: String) {
        requireView().findViewById<TextView>(R.id.tv_tab_1).text = title
        for (i in 0..3) {
            val tab = tabs.getTabAt(i)
            if (tab != null) {
                val tv_tab_title = tab.customView?.findViewById<TextView>(R.id.tv_tab_title)
                if (i == 1) {
                    tv_tab_title?.text = title
                    break
                }
            } else {
                break
            }
        }
    }

    /**
     * 描述：资讯页复原状态栏样式.
     */
    fun reStoreArticleState(): Boolean {
        // Returns true only when it restyled the bar, which needs a built pager with page 2
        // current.
        if (mPagerInit && mViewPager.currentItem == 2 ){
            StatusBarUtil.setImmersive(this, requireView().findViewById<LinearLayout>(R.id.ll_home_top), 1F , R.color.white)
            return true
        }
        return false
    }

    fun currentItem(): Int {
        // Unlike isRecommend, there is no mPagerInit check here.
        return mViewPager.currentItem
    }

    /**
     * Places the search reminder 44 dp below the status bar and sets the params back so the new
     * margin applies. Example: a 72 px status bar at density 3.0 gives 72 + 132 = 204 px.
     */
    private fun fixSearchRemindViewMargin(){
        requireView().findViewById<SearchRemindView>(R.id.searchRemindView)?.let {
            (requireView().findViewById<SearchRemindView>(R.id.searchRemindView).layoutParams as RelativeLayout.LayoutParams ).let {
                it.topMargin = ImmersionBar.getStatusBarHeight(requireActivity()) + MvpUtils.dip2px(44.0F)
                requireView().findViewById<SearchRemindView>(R.id.searchRemindView).layoutParams = it
            }
        }
    }
    /**
     * Animates the visibility change through a delayed transition on the reminder's parent; the
     * cast assumes that parent is a ViewGroup.
     */
    fun showSearchRemindView(isShow: Boolean) {
        requireView().findViewById<SearchRemindView>(R.id.searchRemindView)?.let {
            TransitionManager.beginDelayedTransition(it.parent as ViewGroup)
            it.visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }
}
