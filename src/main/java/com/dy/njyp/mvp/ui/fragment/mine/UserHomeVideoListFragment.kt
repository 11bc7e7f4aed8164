/*
 * Shows one user's own videos (dataType "0") or liked items (dataType "1", with video and course
 * sub-tabs) in a three-column grid, loaded page by page through RetrofitRequest. Tapping an item
 * opens VideoPlayActivity or CoursePlayActivity with the adapter's list and refreshEvent. The
 * player then asks for more pages by posting that event name on EventBus (dealEvent), and it
 * returns its scroll position and changed counts over LiveDataBus (observeScroll). For own videos
 * opened with a videoId, the fragment also tracks where that "recent saw" video sits against the
 * visible grid, using app-bar offsets that UserHomeActivity pushes in, and can jump back to it.
 * mIsLoading is set before each list request, so a second request made meanwhile is dropped.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.BaseListenerImp
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.VideoAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.VideoScrollEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.mvp.model.entity.LikeCountBean
import com.dy.njyp.mvp.model.entity.MyCollectionListBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.mvp.ui.activity.mine.CollectionDetailActivity
import com.dy.njyp.mvp.ui.activity.video.CoursePlayActivity
import com.dy.njyp.mvp.ui.activity.video.VideoPlayActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.listeners.ChangeTabTitleTxtListener
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.FixViewBoundsCheck
import com.dy.njyp.widget.MyGridLayoutManager
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.setNoDoubleItemChildClickListener
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.loadsirbase.EmptyListCallback
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.kingja.loadsir.callback.Callback
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent
import com.dalrivio.vebase.util.ScreenUtils

import java.util.Objects

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The constructor values are lost when the system recreates the fragment, so onSaveInstanceState
 * stores them and onCreate reads them back; dataType "0" means the user's videos and "1" means
 * their likes.
 */
class UserHomeVideoListFragment(var dataType: String = "0", var userId: String = "", var isNeedMore: Boolean = false, var videoId: String = "") : BaseListFragment<CommonPresenter>(), CommonContract.View {
    private var appBarHeight = 0
    /**
     * Set to true when the recent-saw button is clicked, just before the list is moved towards
     * that video.
     */
    internal var canPlayAnim = false

    var changeTabTitleTxtListener: ChangeTabTitleTxtListener? = null

    /**
     * Once true, load-more sends action "next" with the last loaded video id as cursor instead of
     * a page number.
     */
    internal var enableFastLocation = false
    private var isRecentSawSlideIn = false
    private var mCollectionAdapter: BaseQuickAdapter<MyCollectionListBean, BaseViewHolder>? = null
    private var mHeaderView: View? = null
    /**
     * Guard against overlapping list requests: getVideoListData returns at once while it is true,
     * and a tab switch resets it.
     */
    internal var mIsLoading = false
    /**
     * setScroll asks the host to re-measure only after this is true.
     */
    var mIsLoadingSuccess = false
    internal var mMyGridLayoutManager: MyGridLayoutManager? = null
    internal var mShouldIntercept = false
    /**
     * When true, a pull-to-refresh fetches the videos before the first loaded item instead of
     * reloading the list.
     */
    internal var needLoadBeforeData = false
    /**
     * Extra offset added to a child's start edge in mVerticalBoundCheck, taken from the host's
     * recent-saw button position.
     */
    private var recentSawButtonY = 0

    /**
     * totalRange and verticalOffset mirror the host's app bar state; calItemViewTop uses them to
     * place each grid item.
     */
    internal var totalRange = 0

    internal var verticalOffset = 0
    private val VIDEO_LIKE_PAGE = 1
    private val COURSE_LIKE_PAGE = 2
    /**
     * The like sub-tab currently shown; own-video lists stay on VIDEO_LIKE_PAGE, so checkEmpty
     * treats page 0 as their first page.
     */
    private var mCurrentLikePageType = VIDEO_LIKE_PAGE

    /**
     * Cleared after the first position lookup, so later refreshes load the list itself.
     */
    private var needPosition = true

    /**
     * Stays -1 until a position is assigned; handleRecentSawLogic divides it by PAGE_SIZE to
     * choose how to reach the video.
     */
    internal var recentSawFinalPosition = -1
    internal var containRecentSawVideoList: List<VideoBean> = arrayListOf()
    /**
     * 21 items fill seven rows of the three-column grid.
     */
    internal val PAGE_SIZE = 21
    /**
     * Computed from the defaults when the object is built, so onCreate computes it again after
     * restoring dataType.
     */
    internal var refreshEvent = loadMoreEventName()

    /**
     * The play-video entrance in effect when the list opened; onDestroy puts it back, since item
     * clicks overwrite it.
     */
    private var preEntrance: String? = ""

    /**
     * Cleared when a video is opened, so updateRecentSawVisible no longer changes the host's
     * button.
     */
    internal var isAutoDismiss = true

    /**
     * Edges are measured with calItemViewTop: for a 2000 px screen, a 600 px app bar,
     * verticalOffset -200 and an item at y 300, the end is 2000 - 600 + 200 - 300 = 1300, and the
     * start is that plus recentSawButtonY.
     */
    private val mVerticalBoundCheck: FixViewBoundsCheck by lazy {
        FixViewBoundsCheck(object : FixViewBoundsCheck.Callback {
            override fun getChildStart(child: View): Int {
                return (calItemViewTop(child) + recentSawButtonY).toInt()
            }

            override fun getChildEnd(child: View): Int {
                return calItemViewTop(child).toInt()
            }

            override fun getParentStart(): Int {
                return getRecyclerView().paddingTop
            }

            override fun getParentEnd(): Int {
                return view!!.height
            }

            override fun getChildAt(index: Int): View {
                return getRecyclerView().layoutManager!!.getChildAt(index)!!
            }

            override fun getChildCount(): Int {
                return getRecyclerView().layoutManager!!.childCount
            }

            override fun getParent(): View {
                return recyclerView
            }
        })
    }

    var isVisibleToUser = true

    /**
     * Looked up lazily in the header, so initHeaderView must run before the first access in
     * handleMyCollection.
     */
    private val mRvCollection: RecyclerView by lazy {
        mHeaderView!!.findViewById<RecyclerView>(com.hq.hardvoice.R.id.rv_collection)
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    override fun getExtLayoutRes(): Int {
        // Own videos and likes use different layouts; only the likes layout holds the tv_video and
        // tv_course tabs read by handleLikeTab.
        return if (dataType == "0") R.layout.fragemnt_my_video_list else R.layout.fragemnt_my_like_list
    }

    override fun isPageAutoAdd(): Boolean {
        // Automatic page counting is on only for liked courses, which is why checkEmpty takes page
        // 1 as the first page there.
        return dataType == "1" && mCurrentLikePageType == COURSE_LIKE_PAGE
    }

    override fun getEmptCallback(): Callback {
        return EmptyListCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Values are restored before super.onCreate, so the base class setup already sees the
        // restored list type.
        savedInstanceState?.let {
            dataType = it.getString("dataType", dataType)
            userId = it.getString("userId", userId)
            isNeedMore = it.getBoolean("isNeedMore", isNeedMore)
            videoId = it.getString("videoId", videoId)
            refreshEvent = loadMoreEventName()
        }
        super.onCreate(savedInstanceState)
    }

    /** The event the player posts to ask this list for more: own videos, liked videos or liked courses. */
    private fun loadMoreEventName() = if (dataType == "0") "request_video_load_more_data_user_video" else if (mCurrentLikePageType == VIDEO_LIKE_PAGE) "request_video_load_more_data_user_like_video" else "request_video_load_more_data_user_like_course"

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("dataType", dataType)
        outState.putString("userId", userId)
        outState.putBoolean("isNeedMore", isNeedMore)
        outState.putString("videoId", videoId)
    }

    /**
     * A host that is not a ChangeTabTitleTxtListener is only logged, and getTabCount then has no
     * one to report to.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            if (activity is ChangeTabTitleTxtListener) {
                changeTabTitleTxtListener = activity
            } else {
                LogUtils.debugInfo("没有实现，可以不用---must implement OnArticleSelectedListener")
            }
        } catch (e: Exception) {
            LogUtils.debugInfo("没有---must implement OnArticleSelectedListener")
        }

    }

    /**
     * Order matters: the header is inflated before handleMyCollection adds it and looks up
     * mRvCollection, and the like tabs are wired only for dataType "1", whose layout has them.
     */
    override fun initData(savedInstanceState: Bundle?) {
        preEntrance = SensorDataManager.getEntrance("se_playvideo")
        LogUtils.debugInfo("mBaseLoadService.currentCallback=" + mBaseLoadService.currentCallback)
        if (!EventBus.getDefault().isRegistered(this)) {
            //加上判断
            EventBus.getDefault().register(this)
        }
        setBgColor(Color.parseColor("#ffffff"))
        mSwipeRefreshLayout.setEnableRefresh(false)
        mSwipeRefreshLayout.setDisableContentWhenRefresh(true)
        (this.adapter as BaseListenerImp).setNoDoubleItemClickListener { adapter, _, position ->
            if (dataType == "1" && mCurrentLikePageType == COURSE_LIKE_PAGE && adapter.data[position] is ClassBean) {
                CoursePlayActivity.show(this.activity as Context, (adapter.data[position] as ClassBean).course_id, (adapter.data[position] as ClassBean).class_id, adapter.data as List<ClassBean>, position, 0, refreshEvent)
                SensorDataManager.setEntrance("se_playvideo", "用户主页-喜欢")
                SensorDataManager.playVideo("用户主页-喜欢")
            } else {
                // The recent-saw button is hidden first, and then automatic toggling stops while
                // the player is open.
                updateRecentSawVisible(false)
                isAutoDismiss = false
                VideoPlayActivity.show(this.activity as Context, (adapter.data[position] as VideoBean).id, userId.toInt(), false, adapter.data as List<VideoBean>, position, false, isNeedMore, 0, false, refreshEvent)
                SensorDataManager.setEntrance("se_playvideo", if (dataType == "0") "用户主页-视频" else "用户主页-喜欢")
                SensorDataManager.playVideo(if (dataType == "0") "用户主页-视频" else "用户主页-喜欢")
            }
        }
        (this.adapter as BaseListenerImp).setNoDoubleItemChildClickListener { _, _, _ -> }
        // Starts the first load; the base class then calls onChildOnRefresh, which routes through
        // getData.
        baseRefresh()
        observeRefresh()
        observeScroll()
        initHeaderView()
        handleMyCollection()
        getMyCollectionData()
        if (dataType == "1") {
            handleLikeTab()
        }
    }

    /**
     * Reloads the grid and, for own videos, the collection header.
     */
    fun refresh() {
        baseRefresh()
        getMyCollectionData()
    }
    /**
     * For own videos the cursor comes from action: "before" takes the first item's id and "next"
     * the last one's, so with items [105, 104, 103] "next" sends 103; any other action keeps the
     * page counter. Likes ignore action.
     */
    private fun getVideoListData(postData: Boolean = false, action: String = "", pageSize: Int = PAGE_SIZE) {
        if (dataType == "0") {
            if (mIsLoading) return
            mIsLoading = true
            page = when (action) {
                "before" -> (adapter.data[0] as VideoBean).id
                "next" -> (adapter.data[adapter.data.size - 1] as VideoBean).id
                else -> page
            }
            RetrofitRequest.getVideoList(page, pageSize, userId, action)
                    .subscribe(object : VideoListObserver(this, action, postData, context, BaseResponse::class.java) {})
        } else {
            if (mIsLoading) return
            mIsLoading = true
            if (mCurrentLikePageType == VIDEO_LIKE_PAGE) {
                RetrofitRequest.getLikeVideos(page, pageSize, userId)
                        .subscribe(object : LikeVideosObserver(this, postData, context, BaseResponse::class.java) {})
            } else {
                getCourseLikeList(postData)
            }
        }
    }

    private fun getCourseLikeList(postData: Boolean = false) {
        // The course list always asks for 20 items, whatever pageSize the caller gave.
        RetrofitRequest.getCourseLikeList(page, 20, userId)
                .subscribe(object : CourseLikeListObserver(this, postData, context, BaseResponse::class.java) {})
    }

    private fun getVideoPosition(videoId: String, userId: String) {
        RetrofitRequest.getVideoPosition(videoId, userId)
                .subscribe(object : VideoPositionObserver(this, videoId, context, BaseResponse::class.java) {})
    }

    /**
     * Has effect only inside UserHomeActivity and only while isAutoDismiss is still true.
     */
    internal fun updateRecentSawVisible(visible: Boolean) {
        if (this.isAutoDismiss && this.activity is UserHomeActivity) {
            (this.activity as UserHomeActivity).setRecentSawVisible(visible)
        }
    }

    internal fun setAppBarCanExpand(canExpand: Boolean) {
        if (this.activity is UserHomeActivity) {
            (this.activity as UserHomeActivity).setAppBarVisible(canExpand)
        }
    }

    private fun setAppBarExpanded(visible: Boolean) {
        if (this.activity is UserHomeActivity) {
            (this.activity as UserHomeActivity).setAppBarExpanded(visible)
        }
    }

    fun setEnableLoadMore(isEnableLoadMore: Boolean) {
        // Closes any open header or footer before switching load-more mode, so no spinner stays
        // open.
        mSwipeRefreshLayout.closeHeaderOrFooter()
        mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(isEnableLoadMore)
    }

    fun setRecentSawIconOrientation(isUp: Boolean) {
        if ((this.activity is UserHomeActivity)) {
            (this.activity as UserHomeActivity).setRecentSawIconOrientation(isUp)
        }
    }

    fun setScroll() {
        // Runs only when the list is visible and has loaded successfully, so a hidden or empty tab
        // does not resize the host.
        if (this.activity is UserHomeActivity && isVisibleToUser && mIsLoadingSuccess) {
            (this.activity as UserHomeActivity).handleHeight()
        }
    }

    internal fun checkEmpty(lists: List<*>?) {
        // Only the first page decides between the empty view and the list; && binds tighter than
        // ||, so this reads "video page 0, or course page 1". An empty later page leaves the views
        // as they are.
        if (mCurrentLikePageType == VIDEO_LIKE_PAGE && page == 0 || mCurrentLikePageType == COURSE_LIKE_PAGE && page == 1) {
            if (lists == null || lists.isEmpty()) {
                requireView().findViewById<NestedScrollView>(R.id.ns_empty).visibility= View.VISIBLE
                mSwipeRefreshLayout.visibility = View.GONE
            } else {
                requireView().findViewById<NestedScrollView>(R.id.ns_empty).visibility= View.GONE
                mSwipeRefreshLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Size changes affect the host's measured heights, so it is asked to measure again.
        super.onConfigurationChanged(newConfig)
        setScroll()
    }

    override fun setData(data: Any?) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {

    }

    override fun onChildOnRefresh() {
        // After a jump to the recent-saw video, pulling down extends the list upward from its
        // first item instead of reloading it.
        if (needLoadBeforeData) {
            getVideoListData(action = "before")
        } else {
            getData()
        }
    }

    private fun getData() {
        // The first load of own videos with a videoId asks for that video's position instead of
        // the list; needPosition is cleared right away, so this happens at most once.
        if (dataType == "0" && videoId.isNotEmpty() && needPosition) {
            getVideoPosition(videoId, userId)
            needPosition = false
        } else {
            getVideoListData()
            getTabCount()
        }
    }

    override fun onChildOnLoadMore() {
        // In fast-location mode the next page follows the last loaded id; otherwise the page
        // counter is used.
        getVideoListData(action = if (enableFastLocation) "next" else "")
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // Created once and reused, so every caller works on the same list.
        if (mAdapter == null) {
            mAdapter = VideoAdapter(ArrayList())
        }
        return mAdapter
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // A new grid manager is made on each call and kept, because the span lookup and the
        // recent-saw checks read it.
        mMyGridLayoutManager = MyGridLayoutManager( this.context, 3)
        return mMyGridLayoutManager!!
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val decor = GridItemDecor()
        decor.setMargin(ComExt.dp2px(2))
        return decor
    }

    fun updateFollowType(follow_type: Int) {
        if (dataType == "0") {
            // Follow types 1 and 3 mark the author as followed; any other value marks them as not
            // followed. This applies to own videos only.
            for (item in getAdapter().data) {
                (item as VideoBean).user_info.is_follow = if (follow_type == 1 || follow_type == 3) 1 else 0
            }
        }
    }
    /**
     * Copies each field of bean.detail onto the bean itself, so the adapter and player can read
     * the flat fields; the items are changed in place.
     */
    internal fun copyData(lists: List<VideoBean>) {
        for (bean in lists) {
            bean.id = bean.detail.id
            bean.user_id = bean.detail.user_id
            bean.review = bean.detail.review
            bean.name = bean.detail.name
            bean.nick_name = bean.detail.nick_name
            bean.play_url = bean.detail.play_url
            bean.audio_name = bean.detail.audio_name
            bean.intro = bean.detail.intro
            bean.times = bean.detail.times
            bean.is_event = bean.detail.is_event
            bean.add_time = bean.detail.add_time
            bean.video_id = bean.detail.video_id
            bean.sharetimes = bean.detail.sharetimes
            bean.favortimes = bean.detail.favortimes
            bean.comments = bean.detail.comments
            bean.fileid = bean.detail.fileid
            bean.tencent_play_sign = bean.detail.tencent_play_sign
            bean.tencent_play_url = bean.detail.tencent_play_url
            bean.muti_user = bean.detail.muti_user
            bean.muti_talk = bean.detail.muti_talk
            bean.is_favort = bean.detail.is_favort
            bean.user_info = bean.detail.user_info
            bean.relation_info = bean.detail.relation_info
            bean.v_token = bean.detail.v_token
            bean.audio_id = bean.detail.audio_id
            bean.share_url = bean.detail.share_url
            bean.searchKey = bean.detail.searchKey
            bean.isLikeIcon = bean.detail.isLikeIcon
            bean.release_status = bean.detail.release_status
            bean.address = bean.detail.address
            bean.event_name = bean.detail.event_name
            bean.event_url = bean.detail.event_url
            bean.is_original = bean.detail.is_original
            bean.collect_id = bean.detail.collect_id
            bean.collect_name = bean.detail.collect_name
            bean.live_id = bean.detail.live_id
            bean.publish_time_format = bean.detail.publish_time_format
            bean.is_collect = bean.detail.is_collect
            bean.collect_num = bean.detail.collect_num
            bean.is_city = false
            bean.isNeedBottomCom = false
            // The view type is chosen by review state: VH_VIDEO_SIMPLE_REFUSE for review 4, VH_VIDEO_SIMPLE_BLACK otherwise.
            bean.itemType=if (bean.review==4) VideoAdapter.VH_VIDEO_SIMPLE_REFUSE else VideoAdapter.VH_VIDEO_SIMPLE_BLACK
        }
    }

    /**
     * The player posts the name it got as refreshEvent, and only the list of the matching type
     * answers. A list holding fewer than limit items is ignored, and postData is passed as true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<RefreshEvent>) {
        if ("request_video_load_more_data_user_video" == event.type && dataType == "0") {
            if (mAdapter.data.size < limit) return
            getVideoListData(true, if (enableFastLocation) "next" else "")
        }

        if ("request_video_load_more_data_user_like_video" == event.type && dataType == "1") {
            if (mAdapter.data.size < limit) return
            getVideoListData(true)
        }

        if ("request_video_load_more_data_user_like_course" == event.type && dataType == "1") {
            if (mAdapter.data.size < limit) return
            getVideoListData(true)
        }
    }
    private fun observeScroll() {
        // The key includes refreshEvent, so each list hears only the player it opened.
        LiveDataBus
                .getInstance()
                .with("return_scroll_video_list" + refreshEvent, VideoScrollEvent::class.java).observe(this, object:Observer<VideoScrollEvent>{
                    override fun onChanged(event: VideoScrollEvent) {
                        val size = getAdapter().data.size
                        // The list scrolls only when the returned position exists in this list and
                        // the tab is visible.
                        if (size >= event.position && isVisibleToUser) {
                            mRecyclerView.scrollToPosition(event.position)
                            if (activity is UserHomeActivity) {
                                (activity as UserHomeActivity).setExpandedNot(shouldExpandedNot(event.position))
                            }
                            if (event.videoData!=null&&event.videoData.isNotEmpty()) {
                                // Follow status is copied to every item by the same author, while
                                // comment, share, like and collect values are copied only to the
                                // same video id.
                                for (newBean in event.videoData) {
                                    for (bean in adapter.data as List<VideoBean>) {
                                        if (newBean.user_id==bean.user_id) {
                                            bean.user_info.is_follow = newBean.user_info.is_follow
                                            if (newBean.id==bean.id){
                                                bean.comments=newBean.comments
                                                bean.sharetimes=newBean.sharetimes
                                                bean.is_favort = newBean.is_favort
                                                bean.favortimes=newBean.favortimes
                                                bean.is_collect = newBean.is_collect
                                                bean.collect_num=newBean.collect_num
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Each scroll re-checks where the recent-saw video lies.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                handleRecentSawState()

            }
        })
    }

    private fun handleRecentSawState() {
        // Posted, so the check reads child positions after the current layout pass.
        recyclerView?.post {
            if (TextUtils.isEmpty(videoId) || mAdapter.data.isEmpty() || dataType != "0")
                return@post
            val manager = mMyGridLayoutManager ?: return@post
            val firstItemPos = manager.findFirstCompletelyVisibleItemPosition()
            val lastItemPos = fixFindLastCompletelyVisibleItemPosition()
            val recentSawIndex = findIndexFromVideoList()
            LogUtils.debugInfo("handleScroll", "recentSawIndex" + recentSawIndex + "==firstItemPos==" + firstItemPos + "==lastItemPos==" + lastItemPos)
            // recentSawIndex counts data items, while layout positions include the header at 0,
            // hence the +1. Index 10 becomes position 11, and with lastItemPos 9 the button points
            // down; a video missing from the list also points down.
            if (recentSawIndex == -1 || recentSawIndex + 1 > lastItemPos) {
                setRecentSawIconOrientation(false)
                updateRecentSawVisible(true)
                return@post
            }
            // A video above the first fully visible item gets an upward button; one that is on
            // screen hides it.
            if (recentSawIndex + 1 < firstItemPos) {
                setRecentSawIconOrientation(true)
                updateRecentSawVisible(true)
            } else {
                updateRecentSawVisible(false)
            }
        }
    }
    /**
     * Searches the children from the last one backwards and returns the adapter position of the
     * first one that matches, or -1 when none does.
     */
    private fun fixFindLastCompletelyVisibleItemPosition(): Int {
        // 24579: child start >= parent start and child end <= parent end
        val view =
                mVerticalBoundCheck?.findOneViewWithinBoundFlags(mMyGridLayoutManager!!.childCount - 1, -1, 24579, 0)
        return if ((view != null)) {
            mMyGridLayoutManager!!.getPosition(view)
        } else -1
    }

    /**
     * The host calls this as its app bar moves, and the recent-saw state is checked again with the
     * new values.
     */
    fun updateAppBarVerticalOffset(verticalOffset: Int, totalRange: Int, appBarHeight: Int, recentSawButtonY: Int) {
        this.verticalOffset = verticalOffset
        this.totalRange = totalRange
        this.appBarHeight = appBarHeight
        this.recentSawButtonY = recentSawButtonY
        handleRecentSawState()
    }

    private fun calItemViewTop(itemView: View): Float {
        // Uses the screen height minus the app bar, plus how far the bar has collapsed, minus the
        // item's y in its parent.
        return (ScreenUtils.getScreenHeight(this.requireContext()) - appBarHeight + Math.abs(verticalOffset) - itemView.y)
    }
    /**
     * The base setter runs first, then the stored flag is updated, then the host is asked to
     * measure again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        setScroll()
    }
    /**
     * Each list type reloads only on its own key, so a refresh of own videos leaves the likes list
     * alone.
     */
    private fun observeRefresh() {
        LiveDataBus.getInstance().with("refresh_page_mine_video", RefreshEvent::class.java).observe(this, object :Observer<RefreshEvent>{
            override fun onChanged(event: RefreshEvent?) {
                if (dataType == "0") {
                    baseRefresh()
                }
            }
        })

        LiveDataBus.getInstance().with("refresh_page_mine_like", RefreshEvent::class.java).observe(this, object :Observer<RefreshEvent>{
            override fun onChanged(event: RefreshEvent?) {
                if (dataType == "1") {
                    baseRefresh()
                }
            }
        })
    }
    /**
     * The saved entrance is put back before teardown; unregistering from EventBus comes after
     * super.onDestroy.
     */
    override fun onDestroy() {
        preEntrance?.let {
            SensorDataManager.setEntrance("se_playvideo", it)
        }
        mShouldIntercept = true
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    private fun initHeaderView() {
        // Inflated with no parent; it is attached when handleMyCollection adds it to the adapter.
        mHeaderView = View.inflate(mContext, R.layout.my_collection_header, null)
    }

    private fun handleMyCollection() {
        if (dataType == "0") {
            mAdapter.addHeaderView(mHeaderView!!)
            // Adapter position 0 is the header, so it spans all three columns and every video
            // takes one.
            mMyGridLayoutManager!!.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position == 0&&dataType == "0") 3 else 1
                }
            })
        }
        // The collection row is set up for both list types, although only own videos add the
        // header that holds it.
        mRvCollection.layoutManager = LinearLayoutManager(mContext).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        mCollectionAdapter = MyCollectionAdapter(R.layout.item_my_collection_list)
        mRvCollection.adapter = mCollectionAdapter
        mCollectionAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The detail screen opens with the id of the tapped collection.
                CollectionDetailActivity.show(mContext, mCollectionAdapter!!.data[position].id)
            }
        })
    }

    private fun getMyCollectionData() {
        // Loads only for own videos and only when userId is not empty.
        if (dataType == "0" && userId.length != 0) {
            RetrofitRequest.collectionList(userId.toInt()).subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<MyCollectionListBean>>>(mContext, BaseResponse::class.java) {
                override fun success(response: BaseResponse<ApiReturnResultBean<MyCollectionListBean>>) {
                    if (response.data?.data != null && mCollectionAdapter != null) mCollectionAdapter!!.setList(response.data?.data)
                }
            })
        }
    }

    private fun handleLikeTab() {
        // The video sub-tab starts selected; tapping the selected tab does nothing, and switching
        // tabs changes the type and reloads.
        requireView().findViewById<TextView>(R.id.tv_video).isSelected = true
        requireView().findViewById<TextView>(R.id.tv_video).setNoDoubleClickListener {
            if (requireView().findViewById<TextView>(R.id.tv_video).isSelected) {
                return@setNoDoubleClickListener
            }
            requireView().findViewById<TextView>(R.id.tv_course).isSelected = false
            requireView().findViewById<TextView>(R.id.tv_video).isSelected = true
            mCurrentLikePageType = VIDEO_LIKE_PAGE
            // A request still pending for the other tab is dropped by its observer.
            mIsLoading = false
            baseRefresh()
        }
        requireView().findViewById<TextView>(R.id.tv_course).setNoDoubleClickListener {
            if (requireView().findViewById<TextView>(R.id.tv_course).isSelected) {
                return@setNoDoubleClickListener
            }
            requireView().findViewById<TextView>(R.id.tv_video).isSelected = false
            requireView().findViewById<TextView>(R.id.tv_course).isSelected = true
            mCurrentLikePageType = COURSE_LIKE_PAGE
            mIsLoading = false
            baseRefresh()
        }
    }

    internal fun getTabCount() {
        // Own-video lists skip this; for likes, like_count is sent to the host listener with key
        // "1".
        if (dataType == "0") {
            return
        }
        RetrofitRequest.getTabCount(userId).subscribe(object : Callbackbserver<BaseResponse<LikeCountBean>>(mContext, BaseResponse::class.java) {
            override fun success(response: BaseResponse<LikeCountBean>) {
                if (response.data != null) {
                    changeTabTitleTxtListener?.changeText("1", response.data!!.like_count)
                }
            }
        })
    }
    internal fun playScaleAnim() {
        // Queues PlayScaleAnimRunnable on the grid after a 50 ms delay.
        recyclerView.postDelayed(PlayScaleAnimRunnable(this), 50)
    }

    internal fun genScaleAnim(view: View): AnimatorSet {
        // Each axis goes from 1.0 up to 1.2 and back; the set runs for 500 ms after a 150 ms
        // delay, with an overshoot curve.
        val animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.2f, 1.0f)
        val animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.2f, 1.0f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animatorX, animatorY)
        animatorSet.duration = 500
        animatorSet.interpolator = OvershootInterpolator()
        animatorSet.startDelay = 150
        return animatorSet
    }
    internal fun findIndexFromVideoList(): Int {
        // Compares each item's id as text with videoId and returns its index in the data list, not
        // counting the header; returns -1 when it is missing.
        var index = 0
        for (item in adapter.data) {
            if ((item as VideoBean).id.toString() == videoId) {
                return index
            }
            index++
        }
        return -1
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: MessageEvent<Objects>) {
        if ("recent_saw_button_clicked" == event.type) {
            // Ignored for likes lists and while a request is in flight, so a click cannot start a
            // second load.
            if (dataType != "0" || mIsLoading) {
                return
            }
            canPlayAnim = true
            handleRecentSawLogic()
        }
    }

    private fun handleRecentSawLogic() {
        // When the target lies more than three pages down (for example 70 / 21 ≈ 3.33), the list
        // is replaced with containRecentSawVideoList, switches to cursor mode, and then loads the
        // items before it.
        if (recentSawFinalPosition / PAGE_SIZE.toDouble() > 3) {
            enableFastLocation = true
            needLoadBeforeData = true
            setAppBarExpanded(false)
            (adapter as VideoAdapter).setList(containRecentSawVideoList)
            playScaleAnim()
            getVideoListData(action = "before")
        } else {
            setAppBarExpanded(false)
            // A target within the first page (21 or less) only needs the animation; for example,
            // 30 reloads with a page size of 42.
            if (recentSawFinalPosition <= PAGE_SIZE) {
                playScaleAnim()
            } else {
                getVideoListData(pageSize = PAGE_SIZE * 2)
            }
        }
    }

    private fun shouldExpandedNot(position: Int): Boolean {
        // Positions 0 to 8 are the first three rows of the grid; any later position reports true.
        return position > 8
    }

}
