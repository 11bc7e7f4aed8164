/*
 * Runs the combined search result page: a header holding function, user, user-video, topic, course
 * and live sections sits above a two-column grid of result videos, with one post card that may be
 * mixed into the grid. A search starts only when the fragment is visible and hasSearch is set.
 * baseRefresh then leads to getSearchVideoListData, whose searchAll response fills the header
 * through handleHeaderView and the grid through setData. When scrolling stops, a visible video
 * cell in the grid or in the horizontal user strip starts playing through the single
 * VideoPlayDelegate, and currentView marks that cell. EventBus and LiveDataBus carry load-more
 * requests, scroll positions, follow counts and login state between this page and the player,
 * while initData fixes the order of setup and onDestroyView releases the player.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerHomeComponent
import com.dy.njyp.di.module.HomeModule
import com.dy.njyp.listener.SelfShareClickListener
import com.dy.njyp.mvp.adapter.SearchAdapter
import com.dy.njyp.mvp.contract.HomeContract
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.VideoScrollEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.HttpObserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.SearchInput
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.model.entity.FunctionBean
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dy.njyp.mvp.model.entity.MediaurlBean
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.dy.njyp.mvp.model.entity.SearchAllResultBean
import com.dy.njyp.mvp.model.entity.ShareInfo
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.model.entity.VideoCommentBean
import com.dy.njyp.mvp.presenter.HomePresenter
import com.dy.njyp.mvp.ui.activity.home.HomeSearchActivity
import com.dy.njyp.mvp.ui.activity.home.TopicDetailActivity
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.mvp.ui.activity.live.LiveActivity
import com.dy.njyp.mvp.ui.activity.mine.CertificateActivity
import com.dy.njyp.mvp.ui.activity.mine.CreatorCenterActivity
import com.dy.njyp.mvp.ui.activity.mine.ExchangeCenterActivity
import com.dy.njyp.mvp.ui.activity.mine.InviteFriendActivity
import com.dy.njyp.mvp.ui.activity.mine.TaskCenterActivity
import com.dy.njyp.mvp.ui.activity.video.CourseCollectionActivity
import com.dy.njyp.mvp.ui.activity.video.VideoPlayActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.AutoPlayUtils
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.VideoPlayDelegate
import com.dy.njyp.util.download.DownloadUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.ext.RefreshUiExt
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.open.PreviewPageManager
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.util.share.SiteType
import com.dy.njyp.util.share.UmShareUtil
import com.dy.njyp.widget.DragMoreView
import com.dy.njyp.widget.MyGridLayoutManager
import com.dy.njyp.widget.RoundAngleImageView
import com.dy.njyp.widget.VideoFrameLayout
import com.dy.njyp.widget.VideoRoundFrameLayout
import com.dy.njyp.widget.dialog.DownLoadVideoDialog
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.itemdecor.GridItemFixDecoration
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.setNoDoubleItemChildClickListener
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.Locale

/**
 * Acts as the HomeContract.View for an injected HomePresenter, and uses BaseListFragment for
 * paging, the main RecyclerView and mAdapter.
 */
class SearchResultAllFragment : BaseListFragment<HomePresenter?>, HomeContract.View {
    /**
     * Header inflated by initHeaderView and attached to mAdapter; every header getter below reads
     * from whichever instance is current.
     */
    private var mHeaderView: View? = null

    /**
     * Looked up in the current mHeaderView on each use, so a header made again with the view is
     * the one filled; each is null before initHeaderView inflates it.
     */
    private val ll_function get() = mHeaderView?.findViewById<LinearLayout>(R.id.ll_function)
    private val rv_function get() = mHeaderView?.findViewById<RecyclerView>(R.id.rv_function)
    /**
     * The ids come from two different R classes. Each id must exist in fragment_search_all, or its
     * getter returns null and the !! uses in handleHeaderView and the set*List methods throw.
     */
    private val ll_user get() = mHeaderView?.findViewById<LinearLayout>(com.hq.hardvoice.R.id.ll_user)
    private val tv_user_more get() = mHeaderView?.findViewById<TextView>(R.id.tv_user_more)
    private val rv_user get() = mHeaderView?.findViewById<RecyclerView>(com.hq.hardvoice.R.id.rv_user)
    private val rv_user_videos get() = mHeaderView?.findViewById<RecyclerView>(R.id.rv_user_videos)
    private val dragMoreView get() = mHeaderView?.findViewById<DragMoreView>(R.id.dragMoreView)
    private val ll_topic get() = mHeaderView?.findViewById<LinearLayout>(com.hq.hardvoice.R.id.ll_topic)
    private val tv_topic_more get() = mHeaderView?.findViewById<TextView>(R.id.tv_topic_more)
    private val rv_topic get() = mHeaderView?.findViewById<RecyclerView>(com.hq.hardvoice.R.id.rv_topic)
    private val ll_live get() = mHeaderView?.findViewById<LinearLayout>(R.id.ll_live)
    private val tv_live_more get() = mHeaderView?.findViewById<TextView>(R.id.tv_live_more)
    private val rv_live get() = mHeaderView?.findViewById<RecyclerView>(R.id.rv_live)
    private val ll_video get() = mHeaderView?.findViewById<LinearLayout>(com.hq.hardvoice.R.id.ll_video)

    private val ll_course get() = mHeaderView?.findViewById<LinearLayout>(R.id.ll_course)
    private val rv_course get() = mHeaderView?.findViewById<RecyclerView>(com.hq.hardvoice.R.id.rv_course)
    private val tv_course_more get() = mHeaderView?.findViewById<TextView>(R.id.tv_course_more)

    /**
     * Backing lists for the header sections. handleHeaderView clears and refills each one on every
     * response that is not from an event, then hands it to the matching adapter's setList.
     */
    private var mFunctionData = arrayListOf<FunctionBean>()
    private var mUserData = arrayListOf<UserBean>()
    private var mUserVideosData = arrayListOf<VideoBean>()
    private var mTopicData = arrayListOf<ReleaseBean>()
    private var mCourseData = arrayListOf<CourseBean>()
    private var mLiveData = arrayListOf<LiveBean>()
    /**
     * One SearchAdapter per header section, created once per fragment instance. The set*List
     * methods attach them again to the current header's RecyclerViews after each search.
     */
    private var mSearchFunctionAdapter: SearchAdapter = SearchAdapter(arrayListOf())
    private var mSearchUserAdapter: SearchAdapter = SearchAdapter(arrayListOf())
    private var mSearchUserVideoAdapter: SearchAdapter = SearchAdapter(arrayListOf())
    private var mSearchTopicAdapter: SearchAdapter = SearchAdapter(arrayListOf())
    private var mSearchCourseAdapter: SearchAdapter = SearchAdapter(arrayListOf())
    private var mSearchLiveAdapter: SearchAdapter = SearchAdapter(arrayListOf())

    /**
     * Compared in handleScroll and handleHorizontalScroll with the candidate position before
     * playback switches; -1 matches no position.
     */
    private var positionInList = -1
    /**
     * Item view whose fl_video is playing or about to play. showCover, hideCover and startPlay all
     * act on it, and release resets it to null.
     */
    private var currentView: View? = null
    /**
     * Copy of the last setUserVisibleHint value; search() and videoStart() do nothing while it is
     * false.
     */
    private var isVisibleToUser = false
    /**
     * Pending-search flag, set by initTabData and setData and cleared by search() when it actually
     * refreshes, so a search requested while hidden runs on the next visible hint.
     */
    private var hasSearch = false
    /**
     * Sort value sent to searchAll: "" for tab 0, "favor" for tab 1 and "new" for tab 2, chosen in
     * initTabData.
     */
    var sort = ""
    var tabType = 0
    var downLoadVideoDialog: DownLoadVideoDialog? = null
    /**
     * onStart of a share sets mShareWxStayBefore only for SHARE_MEDIA.WEIXIN, and result, error or
     * cancel clear it. onStop then turns it into mShareWxStay, and onResume with both flags set
     * reports one share and clears both.
     */
    var mShareWxStayBefore = false // 是否调用分享
    var mShareWxStay = false // 是否停留在微信
    var mIsDestroy = false//当前fragment是否被销毁了
    /**
     * Made by getLayoutManager. setLayoutManager uses it with !!, so getLayoutManager must have
     * run before initTabData.
     */
    private var mMyGridLayoutManager: MyGridLayoutManager? = null
    /**
     * articleCount and postCount are subtracted in openVideo to turn adapter positions into
     * indexes of the video-only list. addPostData sets postCount to 0 or 1.
     */
    var articleCount = 0
    var postCount = 0
    /**
     * Search type sent to searchAll. It defaults to 1 and is replaced by each SearchInput given to
     * setData.
     */
    var inputType = 1
    var keyword = ""
    /**
     * Player wrapper made by initVideoEngine and set to null by release. Every call goes through
     * ?., so playback calls made after release do nothing.
     */
    private var mVideoPlayDelegate: VideoPlayDelegate? = null

    /**
     * Stores the initial keyword and input type. The no-arg constructor passes "" and 1, which
     * gives Android the public empty constructor it needs to recreate the fragment.
     */
    constructor(keyword: String, inputType: Int) {
        this.keyword = keyword
        this.inputType = inputType
    }

    constructor() : this("", 1)


    /**
     * Builds the Dagger HomeComponent with a HomeModule bound to this view and injects the
     * presenter into this fragment.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerHomeComponent
            .builder()
            .appComponent(appComponent)
            .homeModule(HomeModule(this))
            .build()
            .inject(this)
    }

    /**
     * Layout that the base list fragment inflates for this page; it holds the tab row ll_tab and
     * its three tabs.
     */
    override fun getExtLayoutRes(): Int {
        return R.layout.search_result_list
    }

    /**
     * Registers for EventBus only once; unregistering happens in onDestroy, not per view, so a
     * second initData must not register again. Each tab click stores its tabType and reruns
     * initTabData, which restyles the tabs and searches again.
     */
    override fun initData(savedInstanceState: Bundle?) {
        LogUtils.debugInfo("mBaseLoadService.currentCallback=${mBaseLoadService.currentCallback}")
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val tv_tab_0 = view!!.findViewById<TextView>(R.id.tv_tab_0)
        val tv_tab_1 = view!!.findViewById<TextView>(R.id.tv_tab_1)
        val tv_tab_2 = view!!.findViewById<TextView>(R.id.tv_tab_2)
        tv_tab_0.setOnClickListener {
            tabType = 0
            initTabData()
        }
        tv_tab_1.setOnClickListener {
            tabType = 1
            initTabData()
        }
        tv_tab_2.setOnClickListener {
            tabType = 2
            initTabData()
        }
        // The header must be inflated before initTabData starts a search, whose response fills the
        // header sections. It must also come before setPlayerListener, which first reads
        // rv_user_videos.
        initHeaderView()
        initTabData()
        observeScroll()
        initVideoEngine()
        setPlayerListener()
        initAdapterListener()
    }

    /**
     * Styles the selected tab red and bold and the others grey and normal, then stores that tab's
     * sort value. For example, tabType 1 colours tv_tab_1 with c_ff2200 and sets sort to "favor".
     * A tabType outside 0..2 changes no style and keeps the previous sort.
     */
    private fun initTabData() {
        val ll_tab = view!!.findViewById<LinearLayout>(R.id.ll_tab)
        val tv_tab_0 = view!!.findViewById<TextView>(R.id.tv_tab_0)
        val tv_tab_1 = view!!.findViewById<TextView>(R.id.tv_tab_1)
        val tv_tab_2 = view!!.findViewById<TextView>(R.id.tv_tab_2)
        // The tab row is set to GONE on every call, so this code never shows it, although the tab
        // clicks stay wired.
        ll_tab.visibility = View.GONE
        if (tabType == 0) {
            tv_tab_0.setTextColor(resources.getColor(R.color.c_ff2200))
            tv_tab_1.setTextColor(resources.getColor(R.color.c_9c9c9c))
            tv_tab_2.setTextColor(resources.getColor(R.color.c_9c9c9c))
            tv_tab_0.setTypeface(Typeface.DEFAULT_BOLD)
            tv_tab_1.setTypeface(Typeface.DEFAULT)
            tv_tab_2.setTypeface(Typeface.DEFAULT)
            sort = ""
        } else if (tabType == 1) {
            tv_tab_0.setTextColor(resources.getColor(R.color.c_9c9c9c))
            tv_tab_1.setTextColor(resources.getColor(R.color.c_ff2200))
            tv_tab_2.setTextColor(resources.getColor(R.color.c_9c9c9c))
            tv_tab_0.setTypeface(Typeface.DEFAULT)

            tv_tab_1.setTypeface(Typeface.DEFAULT_BOLD)
            tv_tab_2.setTypeface(Typeface.DEFAULT)
            sort = "favor"
        } else if (tabType == 2) {
            tv_tab_0.setTextColor(resources.getColor(R.color.c_9c9c9c))
            tv_tab_1.setTextColor(resources.getColor(R.color.c_9c9c9c))
            tv_tab_2.setTextColor(resources.getColor(R.color.c_ff2200))
            tv_tab_0.setTypeface(Typeface.DEFAULT)
            tv_tab_1.setTypeface(Typeface.DEFAULT)

            tv_tab_2.setTypeface(Typeface.DEFAULT_BOLD)
            sort = "new"
        }
        // Marks a search as pending, then search() runs it at once only if the page is visible;
        // otherwise it waits for setUserVisibleHint(true).
        hasSearch = true
        search()
        // Reapplies the span lookup on the current grid manager; the lookup depends only on
        // position, not on the new data.
        setLayoutManager()
    }

    /**
     * Entry point for a new query from outside. null is ignored, and any non-null value that is
     * not a SearchInput throws at the cast. The loading layout shows at once even if the search is
     * deferred until the page becomes visible.
     */
    override fun setData(data: Any?) {
        if (data != null) {
            showLoadingLayout()
            val input = data as SearchInput
            this.keyword = input.keyword
            inputType = input.type
            hasSearch = true
            search()
        }
    }


    /**
     * Becoming visible runs any pending search and resumes the player. Becoming hidden pauses the
     * player, and search() then does nothing because isVisibleToUser is false.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        search()
        if (isVisibleToUser) {
            videoStart()
        } else {
            videoPause()
        }
    }

    /**
     * Clears hasSearch before calling baseRefresh, so repeated visibility changes do not start the
     * same search twice.
     */
    private fun search() {
        if (isVisibleToUser && hasSearch) {
            hasSearch = false
            baseRefresh()
        }
    }

    /**
     * Number of result videos in the last page received, counted before any post card is inserted;
     * dealEvent compares it with limit.
     */
    private var lastPageSize = 0

    /**
     * Requests one page of combined results using the base class page and limit together with
     * keyword, sort and inputType. isFromEventBus is true only for the player's load-more request
     * from dealEvent: that path leaves the header, keyword and post card alone and passes false as
     * extraSuccessPost.
     */
    private fun getSearchVideoListData(isFromEventBus: Boolean = false) {
        RetrofitRequest.searchAll(
            page,
            limit,
            keyword.toString(),
            sort,
            inputType
        ).subscribe(object : HttpObserver<SearchAllResultBean>(
            activity, BaseResponse::class.java
        ) {
            override fun onHandleResponse(response: BaseResponse<SearchAllResultBean>) {
                if (response.isSuccess()) {
                    val data = response.data!!.videos
                    // Fields are flattened from detail and itemType is set to VH_SEARCH_ALL_VIDEO before
                    // addPostData runs, so the post card inserted afterwards keeps its own type
                    // VH_SEARCH_ALL_POST.
                    copyData(data)
                    // With 20 videos plus a post card, lastPageSize is 20, because the card is
                    // inserted later by addPostData.
                    lastPageSize = data.size
                    for (bean in data) {
                        bean.itemType = SearchAdapter.VH_SEARCH_ALL_VIDEO
                    }
                    // This branch runs for both refresh and list load-more (onChildOnRefresh and
                    // onChildOnLoadMore both pass false); only the player's request skips it.
                    if (!isFromEventBus) {
                        handleHeaderView(response.data!!)
                        setRefreshKey(keyword)
                        addPostData(response, data as MutableList<VideoBean>, 0)
                    }
                    // Calls the two-argument setData below, not the overridden setData(Any?); the
                    // named type List<MultiItemEntity> selects it.
                    setData(data, !isFromEventBus)
                }
            }
        })
    }

    /**
     * Inserts one card at position when the post section has any posts or any forum entries. The
     * card is a VideoBean that carries the whole post object and the keyword. For example, an
     * empty posts list with two forum entries still inserts the card and sets postCount to 1,
     * while a null post section or two empty lists set postCount to 0.
     */
    internal fun addPostData(response: BaseResponse<SearchAllResultBean>, list: MutableList<VideoBean>, position: Int) {
        if (response.data?.post != null) {
            if (response.data?.post?.posts.isNullOrEmpty() && response.data?.post?.forum.isNullOrEmpty()) {
                postCount = 0
            } else {
                val bean = VideoBean()
                postCount = 1
                bean.searchKey = keyword
                bean.postData = response.data!!.post
                bean.itemType = SearchAdapter.VH_SEARCH_ALL_POST
                list.add(position, bean)
            }
        } else {
            postCount = 0
        }
    }

    /**
     * mIsDestroy is set before the base class tears down the view. The player is released after
     * that, because currentView and the player surfaces belong to the view being destroyed.
     */
    override fun onDestroyView() {
        mIsDestroy = true
        super.onDestroyView()
        release()
    }

    /**
     * Adapter position 0 takes both of the two columns and every other position takes one. For
     * example, positions 1 and 2 share a row and position 3 starts the next one.
     */
    private fun setLayoutManager() {

        //合并第一个item（搜索）
        mMyGridLayoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 0) 2 else 1
            }
        }
    }

    /**
     * Adds 1 dp spacing between grid items of the main list.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val decor = GridItemDecor()
        decor.margin = ComExt.dp2px(1)
        return decor
    }

    /**
     * Each call builds a new two-column MyGridLayoutManager and stores it in mMyGridLayoutManager,
     * which setLayoutManager later uses.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        mMyGridLayoutManager = MyGridLayoutManager(context, 2)
        return mMyGridLayoutManager!!
    }

    /**
     * Presenter callback. It scans every grid entry for a matching id string and redraws each
     * match; the cast needs every entry to be a VideoBean, which holds for both the result videos
     * and the post card.
     */
    override fun refreshVideoState(video_id: String) {
        for (i in 0 until mAdapter.data.size) {
            val bean = mAdapter.data[i] as VideoBean
            if (bean.id.toString() == video_id) {
                refreshState(i, bean)
            }
        }
    }

    /**
     * Presenter callback with a resolved media URL; it starts the download with the progress
     * dialog.
     */
    override fun mediaurl(mediaurlBean: MediaurlBean) {
        downloadVideo(mediaurlBean)
    }

    /**
     * These HomeContract.View callbacks have empty bodies on this page.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Presenter messages appear as a snackbar through ArmsUtils.
     */
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
    }

    override fun onAdListDetail(list: BaseResponse<ApiReturnResultBean<VideoBean>>) {
    }

    override fun refreshShareCount() {
    }

    override fun onVideoDetail(
        videoBean: BaseResponse<VideoBean>,
        position: Int
    ) {
    }

    override fun onVideoUserRelation(video: VideoBean, position: Int) {
    }

    override fun hideQuickCommentView() {
    }

    override fun onComment(list: List<VideoCommentBean>, autoOpenCommentPop: Boolean) {
    }

    override fun onReserveLive() {
    }

    /**
     * Refresh and load-more send the same request; only the base class page value sets which page
     * is fetched.
     */
    override fun onChildOnRefresh() {
        getSearchVideoListData()
    }

    override fun onChildOnLoadMore() {
        getSearchVideoListData()
    }

    /**
     * Also passed into RefreshUiExt.setResultData by setData, together with page and limit.
     */
    override fun isPageAutoAdd(): Boolean {
        return true
    }

    override fun getIndex(list: BaseResponse<ApiReturnResultBean<VideoBean>>, isReLogin: Boolean, page: Int) {
    }

    /**
     * Creates the SearchAdapter on first use. This same instance is mAdapter, which holds the
     * header and the result grid.
     */
    public override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = SearchAdapter(arrayListOf<MultiItemEntity>())
        }
        return mAdapter
    }

    /**
     * Copies the fields of each result's nested detail onto the bean itself, so the adapter and
     * the player read a flat VideoBean. is_city and isNeedBottomCom are always set to false.
     */
    fun copyData(lists: List<VideoBean>) {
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
        }
    }

    /**
     * The player page asks for more results through this event. If the last page held fewer than
     * limit videos, the end was already reached and nothing is requested.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<RefreshEvent>) {
        // The event type matches the load-more key that openVideo hands to VideoPlayActivity. For
        // example, with limit 20 and lastPageSize 20, page goes from 1 to 2 and page 2 is
        // requested; with lastPageSize 13 nothing happens.
        if ("request_video_load_more_data_search_video_all" == event.type) {
            if (lastPageSize < limit) {
                return
            }
            page++
            getSearchVideoListData(true)
        }
    }

    /**
     * Set by a successful login event and used once in onResume to run the search again through
     * HomeSearchActivity.
     */
    private var mIsRefreshAfterLogin = false // 登录后刷新页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent?>) {
        if ("user_login_success" == event.type && event.content != null) {
            mIsRefreshAfterLogin = true
        }
    }


    /**
     * Each LiveDataBus key joins "return_scroll_video_list" with a load-more key that the player
     * was given. Observers are bound to this fragment's lifecycle, so they stop when it is
     * destroyed. The first keeps the grid in step with the player: it skips when the grid holds
     * fewer items than the player's list, and otherwise scrolls to the returned position shifted
     * past the header.
     */
    private fun observeScroll() {
        LiveDataBus.getInstance().with(
            StringBuilder().append("return_scroll_video_list")
                .append("request_video_load_more_data_search_video_all").toString(), VideoScrollEvent::class.java
        )
            .observe(this, Observer<VideoScrollEvent> { event ->
                if (mAdapter.data.size < event.videoData.size) {
                    return@Observer
                }
                view?.findViewById<RecyclerView>(R.id.base_rv)
                    ?.scrollToPosition(event.position + mAdapter.headerLayoutCount)
            })

        //推荐用户——更多视频
        LiveDataBus.getInstance().with(
            StringBuilder().append("return_scroll_video_list")
                .append("request_video_load_more_data_search_video_user")
                .toString(), VideoScrollEvent::class.java
        )
            .observe(this, Observer<VideoScrollEvent> { event ->
                if (mSearchUserVideoAdapter.data.size < event.position) {
                    return@Observer
                }
                rv_user_videos?.scrollToPosition(event.position + 1)
                if (!event.videoData.isNullOrEmpty()) {
                    for (bean in event.videoData) {
                        // The strip's entries, including the trailing VH_SEARCH_USER_VIDEO_MORE cell, are VideoBean
                        // instances, so the cast holds.
                        val videos = mSearchUserVideoAdapter.data as List<VideoBean>?
                        for (v in videos!!) {
                            // Every strip video by the same user takes the new follow flag, and
                            // only the video with the same id also takes the comment, share, like
                            // and collect counts.
                            if (bean.user_id == v.user_id) {
                                v.user_info.is_follow = bean.user_info.is_follow
                                if (bean.id == v.id) {
                                    v.comments = bean.comments
                                    v.sharetimes = bean.sharetimes
                                    v.is_favort = bean.is_favort
                                    v.favortimes = bean.favortimes
                                    v.is_collect = bean.is_collect
                                    v.collect_num = bean.collect_num
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Pairs with the registration in initData. Events can therefore still arrive after
     * onDestroyView and before this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * The header is inflated without a parent and added to mAdapter, so it scrolls as the first
     * item of the main grid.
     */
    private fun initHeaderView() {
        // The adapter outlives the view; the old header goes when the view is made again.
        mHeaderView?.let { mAdapter.removeHeaderView(it) }
        mHeaderView = View.inflate(mContext, R.layout.fragment_search_all, null)
        mAdapter.addHeaderView(mHeaderView!!)
    }

    /**
     * Rebuilds each header section from the response. A section is shown only when its list is
     * non-empty, and each entry's itemType chooses its SearchAdapter view type. The "more" links
     * and the drag listener are set again each time against the current header views.
     */
    internal fun handleHeaderView(data: SearchAllResultBean) {
        mFunctionData.clear()
        mFunctionData.addAll(data.functions)
        if (mFunctionData.size > 0) {
            ll_function!!.visibility = View.VISIBLE
            for (bean in mFunctionData) {
                bean.itemType = SearchAdapter.VH_SEARCH_FUNCTION
            }
            setFunctionList()

        } else {
            ll_function!!.visibility = View.GONE
        }

        mUserData.clear()
        mUserData.addAll(data.users)
        mUserVideosData.clear()
        if (mUserData.size > 0) {
            ll_user!!.visibility = View.VISIBLE
            for (bean in mUserData) {
                bean.itemType = SearchAdapter.VH_SEARCH_USER
            }
            setUserList()

            // The strip appears only when the first user has at least two videos. A blank
            // VideoBean with type VH_SEARCH_USER_VIDEO_MORE is appended as the last cell.
            if (mUserData[0].video_list.size > 1) {
                dragMoreView?.visibility = View.VISIBLE
                // A first user with 3 videos gives a strip of 4 cells: the 3 videos, then the
                // blank more cell.
                mUserVideosData.addAll(data.users[0].video_list)
                for (bean in mUserVideosData) {
                    bean.itemType = SearchAdapter.VH_SEARCH_USER_VIDEO
                }
                val bean = VideoBean()
                bean.itemType = SearchAdapter.VH_SEARCH_USER_VIDEO_MORE
                mUserVideosData.add(bean)
                setUserVideoList()
            } else {
                dragMoreView?.visibility = View.GONE
            }
        } else {
            ll_user!!.visibility = View.GONE
        }
        // Posted so that the autoplay scan runs after the new header has been laid out and the
        // visible positions are current.
        view!!.findViewById<RecyclerView>(R.id.base_rv)?.post { handleScroll() }

        mTopicData.clear()
        mTopicData.addAll(data.talks)
        if (mTopicData.size > 0) {
            ll_topic!!.visibility = View.VISIBLE
            for (bean in mTopicData) {
                bean.itemType = SearchAdapter.VH_SEARCH_TOPIC
            }
            setTopicList()
        } else {
            ll_topic!!.visibility = View.GONE
        }

        mCourseData.clear()
        // Only the first two courses are kept: five courses show two, and one course shows one.
        mCourseData.addAll(data.course.filterIndexed { index, _ ->
            index == 0 || index == 1
        })
        if (mCourseData.size > 0) {
            ll_course!!.visibility = View.VISIBLE
            for (bean in mCourseData) {
                bean.itemType = SearchAdapter.VH_SEARCH_ALL_COURSE
            }
            setCourseList()
        } else {
            ll_course!!.visibility = View.GONE
        }

        mLiveData.clear()
        mLiveData.addAll(data.lives)
        if (mLiveData.size > 0) {
            ll_live!!.visibility = View.VISIBLE
            for (bean in mLiveData) {
                bean.itemType = SearchAdapter.VH_SEARCH_LIVE
            }
            setLiveList()
        } else {
            ll_live!!.visibility = View.GONE
        }

        // The "more" links switch the parent SearchResultTabFragment to a tab by index: 3 for
        // users, 5 for topics, 4 for lives, 6 for courses. The cast throws if the parent is any
        // other fragment.
        tv_user_more?.setNoDoubleClickListener {
            (parentFragment as SearchResultTabFragment).getTabAt(3)
        }
        tv_topic_more?.setNoDoubleClickListener {
            (parentFragment as SearchResultTabFragment).getTabAt(5)
        }
        tv_live_more?.setNoDoubleClickListener {
            (parentFragment as SearchResultTabFragment).getTabAt(4)
        }
        tv_course_more?.setNoDoubleClickListener {
            (parentFragment as SearchResultTabFragment).getTabAt(6)
        }
        // Pulling the strip past its end opens the home page of the first user, which is the user
        // whose videos fill the strip.
        dragMoreView?.setOnShowMoreListener(object : DragMoreView.OnShowMoreListener {
            override fun onRelease() {
                if (mUserData.size > 0) {
                    UserHomeActivity.show(context, mUserData[0].user_id)
                }
            }
        })
    }

    /**
     * Gives the current keyword to the five section adapters; the user-video strip adapter does
     * not receive it.
     */
    internal fun setRefreshKey(keyword: String) {
        mSearchUserAdapter.refreshKey(keyword)
        mSearchTopicAdapter.refreshKey(keyword)
        mSearchLiveAdapter.refreshKey(keyword)
        mSearchFunctionAdapter.refreshKey(keyword)
        mSearchCourseAdapter.refreshKey(keyword)
    }

    /**
     * Vertical list of function entries. A click routes by function_mark "1" to "5", marks "4" and
     * "5" first return early for tourists, and any other mark does nothing. Other view types are
     * ignored.
     */
    private fun setFunctionList() {
        rv_function!!.layoutManager = LinearLayoutManager(mContext)
        rv_function!!.adapter = mSearchFunctionAdapter
        mSearchFunctionAdapter.setList(mFunctionData)
        mSearchFunctionAdapter.setNoDoubleItemClickListener { adapter, view, position ->
            if (adapter.getItemViewType(position) == SearchAdapter.VH_SEARCH_FUNCTION) {
                val functionBean = adapter.data[position] as FunctionBean
                when (functionBean.function_mark) {
                    //邀请好友
                    "1" -> {
                        InviteFriendActivity.show(mContext)
                    }
                    "2" -> { //兑换中心
                        ExchangeCenterActivity.show(mContext)
                    }
                    "3" -> { //任务
                        SensorDataManager.goMission("搜索页");
                        TaskCenterActivity.show(mContext)
                    }
                    "4" -> { //在线证书
                        if (LoginUtils.checkIsTourist(mContext)) return@setNoDoubleItemClickListener
                        CertificateActivity.show(mContext)
                    }
                    "5" -> { //创传中心
                        if (LoginUtils.checkIsTourist(mContext)) return@setNoDoubleItemClickListener
                        CreatorCenterActivity.show(mContext)
                    }
                }
            }
        }
    }

    /**
     * Child clicks apply only to UserBean entries. tv_home opens the user's page when user_id is
     * not empty. btn_follow sends type 0 when is_follow is 1 and type 1 otherwise, so one click
     * toggles the follow.
     */
    private fun setUserList() {
        rv_user!!.layoutManager = LinearLayoutManager(mContext)
        rv_user!!.adapter = mSearchUserAdapter
        mSearchUserAdapter.setList(mUserData)
        mSearchUserAdapter.setNoDoubleItemChildClickListener { adapter, view, position ->
            if (adapter.data[position] !is UserBean) return@setNoDoubleItemChildClickListener
            val userBean = adapter.data[position] as UserBean
            when (view.id) {
                R.id.tv_home -> { //主页
                    if (TextUtils.isEmpty(userBean.user_id)) {
                        return@setNoDoubleItemChildClickListener
                    }
                    UserHomeActivity.show(context, userBean.user_id)
                }
                R.id.btn_follow -> {
                    if (LoginUtils.checkIsTourist(mContext)) {
                        return@setNoDoubleItemChildClickListener
                    }
                    val type = if (userBean.relation_info.is_follow == 1) {
                        0
                    } else {
                        1
                    }
                    // The result comes back as refresh_page_follow_event (see dealFollowEvent).
                    mPresenter!!.postFollowuser(position, userBean.user_id, type.toString())
                }
            }
        }
    }

    /**
     * Horizontal strip. A plain item click and a click on fl_video both open the same player. The
     * posted handleScroll lets a strip video start once the strip has been laid out.
     */
    private fun setUserVideoList() {
        rv_user_videos!!.layoutManager = LinearLayoutManager(mContext).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        rv_user_videos!!.adapter = mSearchUserVideoAdapter
        rv_user_videos?.setHasFixedSize(true)
        mSearchUserVideoAdapter.setList(mUserVideosData)
        mSearchUserVideoAdapter.addChildClickViewIds(com.hq.hardvoice.R.id.fl_video)
        mSearchUserVideoAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            openUserVideo(adapter, position)
        })
        mSearchUserVideoAdapter.setNoDoubleItemChildClickListener { adapter, view, position ->
            if (view.id == com.hq.hardvoice.R.id.fl_video) {
                openUserVideo(adapter, position)
            }
        }
        rv_user_videos?.post { handleScroll() }
    }

    /**
     * Passes the whole strip list, including the trailing more cell, to the player with the
     * strip's load-more key, which the second observer in observeScroll listens for.
     */
    private fun openUserVideo(adapter: BaseQuickAdapter<*, *>, position: Int) {
        VideoPlayActivity.show(requireActivity(),
            (adapter.data[position] as VideoBean).id,
            0,
            false,
            adapter.data as List<VideoBean>,
            position,
            true,
            false,
            0,
            false,
            "request_video_load_more_data_search_video_user"
        )
    }

    /**
     * The same RecyclerView receives this setup on every search, so the decoration is added only
     * while none exists; otherwise the margins would stack. btn_join sends analytics before the
     * tourist check and then opens the preview check with the topic's type, name and id, while a
     * plain click opens the topic detail.
     */
    private fun setTopicList() {
        rv_topic!!.layoutManager = LinearLayoutManager(mContext)
        if (rv_topic!!.itemDecorationCount == 0) {
            rv_topic!!.addItemDecoration(GridItemDecor().apply {
                margin = ComExt.dp2px(2)
            })
        }
        rv_topic!!.adapter = mSearchTopicAdapter
        mSearchTopicAdapter.setList(mTopicData)
        mSearchTopicAdapter.addChildClickViewIds(com.hq.hardvoice.R.id.btn_join)
        mSearchTopicAdapter.setNoDoubleItemChildClickListener { adapter, view, position ->
            if (view.id == com.hq.hardvoice.R.id.btn_join) {
                SensorDataManager.postVideo()
                if (LoginUtils.checkIsTourist(mContext)) return@setNoDoubleItemChildClickListener
                PreviewPageManager.openPreviewCheck(
                    requireActivity(),
                    (adapter.data[position] as ReleaseBean).type.toString(),
                    (adapter.data[position] as ReleaseBean).name,
                    (adapter.data[position] as ReleaseBean).id.toString()
                )
            }
        }
        mSearchTopicAdapter.setOnItemClickListener { adapter, view, position ->
            TopicDetailActivity.show(
                requireActivity(),
                (adapter.data[position] as ReleaseBean).id,
                (adapter.data[position] as ReleaseBean).name,
                (adapter.data[position] as ReleaseBean).type.toString()
            )
        }
    }


    /**
     * Two-column course grid. Its manager comes from getLayoutManager, and the decoration is added
     * once for the same reason as in setTopicList. A click opens the course collection by
     * course_id.
     */
    private fun setCourseList() {
        rv_course!!.layoutManager = getLayoutManager()
        if (rv_course!!.itemDecorationCount == 0) {
            rv_course!!.addItemDecoration(GridItemDecor().apply {
                margin = ComExt.dp2px(3)
            })
        }
        rv_course!!.adapter = mSearchCourseAdapter
        mSearchCourseAdapter.setList(mCourseData)
        mSearchCourseAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as CourseBean
            CourseCollectionActivity.show(mContext, 0, bean.course_id, 0, false, 0)
        }
    }

    /**
     * Two-column live grid. A click on a live cell hands the whole live list and its position to
     * LiveActivity, together with a separate load-more key.
     */
    private fun setLiveList() {
        rv_live!!.layoutManager = GridLayoutManager(mContext, 2)
        if (rv_live!!.itemDecorationCount == 0) {
            rv_live!!.addItemDecoration(GridItemFixDecoration(mContext))
        }
        rv_live!!.adapter = mSearchLiveAdapter
        mSearchLiveAdapter.setList(mLiveData)

        mSearchLiveAdapter.setNoDoubleItemClickListener { adapter, view, position ->
            if (adapter.getItemViewType(position) == SearchAdapter.VH_SEARCH_LIVE) {
                LiveActivity.show(
                    mContext,
                    adapter.data as List<LiveBean>,
                    position,
                    0,
                    false,
                    "request_live_load_more_data_search_live"
                )
            }
        }
    }

    /**
     * Updates every user entry whose user_id matches. Integer.parseInt throws on a non-numeric
     * type. For example, type "1" sets follow_type 1 and is_follow 1, and type "0" sets both to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealFollowEvent(event: MessageEvent<FollowEvent?>) {
        if ("refresh_page_follow_event" == event.type && event.content != null) {
            if (mSearchUserAdapter == null) return
            for (i in 0 until mSearchUserAdapter.data.size) {
                if (event.content!!.user_id ==
                    (mSearchUserAdapter.data[i] as UserBean).user_id
                ) {
                    (mSearchUserAdapter.data[i] as UserBean).follow_type =
                        Integer.parseInt(event.content!!.type)
                    // The follow button toggles on is_follow, so it follows the event too.
                    (mSearchUserAdapter.data[i] as UserBean).relation_info.is_follow =
                        if (event.content!!.type == "1") 1 else 0
                    mSearchUserAdapter.notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * Does nothing while mSwipeRefreshLayout is null. Otherwise RefreshUiExt.setResultData merges
     * the list into mAdapter using page, limit and isPageAutoAdd, and extraSuccessPost is passed
     * through.
     */
    fun setData(datas: List<MultiItemEntity>, extraSuccessPost: Boolean = true) {
        if (mSwipeRefreshLayout != null) {
            RefreshUiExt.setResultData(
                datas.toMutableList(),
                page,
                getAdapter() as BaseQuickAdapter<MultiItemEntity, BaseViewHolder>,
                mSwipeRefreshLayout,
                getEmptCallback(),
                getBaseLoadService(),
                limit,
                isPageAutoAdd(),
                extraSuccessPost
            )
        }
    }

    /**
     * A new delegate is bound to the host activity; reCreateTtVideoEngine calls this again after
     * release.
     */
    private fun initVideoEngine() {
        mVideoPlayDelegate = VideoPlayDelegate(requireActivity(), false)
    }

    /**
     * Both lists look for a video to play only when scrolling comes to rest, not while it is
     * moving. The strip listener is attached to the strip of the current header, which is why
     * initData calls this after initHeaderView.
     */
    private fun setPlayerListener() {
        view!!.findViewById<RecyclerView>(R.id.base_rv)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 滑动停止时查找可自动播放的视频
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handleScroll()
                }
            }
        })

        rv_user_videos?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 滑动停止时查找可自动播放的视频
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handleHorizontalScroll()
                }
            }
        })
    }

    /**
     * Walks the visible children in on-screen order and picks the first fl_video that is a
     * VideoFrameLayout and at least 60% visible. For example, with first 3 and last 6 it checks
     * children 0 to 3. The header is itself a child, so findViewById on it reaches a strip cell;
     * the tag read on that fl_video must be the cell's VideoBean.
     */
    private fun handleScroll() {
        val base_rv = view!!.findViewById<RecyclerView>(R.id.base_rv)
        val mLinearLayoutManager: GridLayoutManager =
            base_rv!!.layoutManager as GridLayoutManager
        val firstVisibleItem: Int =
            mLinearLayoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem: Int =
            mLinearLayoutManager.findLastVisibleItemPosition()

        for (i in 0..(lastVisibleItem - firstVisibleItem)) {
            val childAt = base_rv.getChildAt(i)
            val view = childAt?.findViewById<View>(com.hq.hardvoice.R.id.fl_video) ?: continue
            if (view is VideoFrameLayout) {
                val videoPercent = AutoPlayUtils.getViewVisiblePercent(view)
                if (videoPercent >= 0.6f) {
                    if (positionInList != (firstVisibleItem + i)) {
                        if (childAt == currentView) {
                            break
                        } else {
                            // Type VH_SEARCH_USER_VIDEO cells sit in the horizontal user-video strip, whose own
                            // check decides which video plays.
                            if ((view.tag as VideoBean).itemType == SearchAdapter.VH_SEARCH_USER_VIDEO) {
                                handleHorizontalScroll()
                                break
                            }
                        }
                        // showCover runs while currentView still points to the old cell, so the
                        // outgoing video gets its cover back before the new cell takes over.
                        showCover()
                        currentView = childAt
                        startPlay()
                    }
                    break
                }
            }

            if (i == lastVisibleItem - firstVisibleItem) {
                break
            }
        }
    }

    /**
     * Same walk over the strip, but a cell plays only when it is fully visible horizontally; a
     * cell at 0.9 is skipped.
     */
    private fun handleHorizontalScroll() {
        val mLinearLayoutManager =
            rv_user_videos!!.layoutManager as LinearLayoutManager
        val firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition()
        for (i in 0..(lastVisibleItem - firstVisibleItem)) {
            val childAt = rv_user_videos!!.getChildAt(i)
            val view = childAt?.findViewById<View>(com.hq.hardvoice.R.id.fl_video) ?: continue
            if (view is VideoFrameLayout) {
                val videoPercent = AutoPlayUtils.getViewVisiblePercentWithHorizontal(view)
                if (videoPercent == 1f) {
                    if (positionInList != firstVisibleItem + i) {
                        if (childAt == currentView) {
                            break
                        }
                        showCover()
                        currentView = childAt
                        startPlay()
                    }
                    break
                }
            }

            if (i == lastVisibleItem - firstVisibleItem) {
                break
            }
        }
    }

    /**
     * Does nothing without a current cell or its fl_video. The cover is hidden only on the first
     * rendered frame, so the still image covers the start-up gap.
     */
    private fun startPlay() {
        if (currentView == null) {
            return
        }

        val view = currentView!!.findViewById<VideoFrameLayout>(com.hq.hardvoice.R.id.fl_video)
            ?: return

        mVideoPlayDelegate?.startPlay(view, onFirstFrame = {
            hideCover()
        })
    }

    /**
     * showCover and hideCover do nothing when there is no current cell or it has no
     * iv_video_cover.
     */
    private fun showCover() {
        if (currentView == null) {
            return
        }
        val coverView = currentView!!.findViewById<RoundAngleImageView>(R.id.iv_video_cover)
            ?: return
        coverView.visibility = View.VISIBLE
    }

    private fun hideCover() {
        if (currentView == null) {
            return
        }
        val coverView = currentView!!.findViewById<RoundAngleImageView>(R.id.iv_video_cover)
            ?: return
        coverView.visibility = View.GONE
    }


    /**
     * Resumes only while visible, so onResume of a hidden page does not start a video; pause and
     * stop have no such check.
     */
    fun videoStart() {
        if (isVisibleToUser) {
            mVideoPlayDelegate?.videoStart()
        }
    }

    fun videoPause() {
        mVideoPlayDelegate?.videoPause()
    }

    fun videoStop() {
        mVideoPlayDelegate?.videoStop()
    }

    /**
     * Clearing currentView means the next scan treats every cell as new, and startPlay returns
     * early until a cell is picked.
     */
    fun release() {
        if (mVideoPlayDelegate != null) {
            mVideoPlayDelegate?.release()
            mVideoPlayDelegate = null
            currentView = null
        }
    }

    /**
     * Replaces the player with a fresh one; the previous cell reference is dropped along with it.
     */
    fun reCreateTtVideoEngine() {
        release()
        initVideoEngine()
    }

    /**
     * Playback is paused before the base class pauses.
     */
    override fun onPause() {
        videoPause()
        super.onPause()
    }

    /**
     * A share count is reported only when a WEIXIN share started, the page was stopped, and no
     * result, error or cancel callback cleared the flag in the meantime. Afterwards both flags
     * reset. A pending login refresh runs only when the host is HomeSearchActivity; otherwise the
     * flag stays set.
     */
    override fun onResume() {
        videoStart()
        super.onResume()
        if (mShareWxStayBefore && mShareWxStay) {
            if (mPresenter!!.videoBean != null && mPresenter != null) {
                mPresenter!!.videoIncShareCount(
                    mPresenter!!.videoBean!!.id.toString(),
                    mPresenter!!.videoBean!!.type
                )
            }
            mShareWxStayBefore = false
            mShareWxStay = false
        }

        if (mIsRefreshAfterLogin && getActivity() is HomeSearchActivity) {
            mIsRefreshAfterLogin = false
            (getActivity() as HomeSearchActivity?)!!.onSearchClicked(1)
        }
    }

    /**
     * Turns a share that has started but not finished into mShareWxStay, which marks that the page
     * was left while sharing.
     */
    override fun onStop() {
        super.onStop()
        if (mShareWxStayBefore) {
            mShareWxStay = true
        }
    }

    /**
     * Positions given to these handlers index adapter.data. refreshState and showSpeedSetPopup add
     * headerLayoutCount to reach the RecyclerView position. logo, like_p and fl_video open the
     * player; iv_zan toggles the like on the first comment; iv_commnet opens comments; avatar and
     * name open the user's page; iv_share opens the share panel.
     */
    private fun initAdapterListener() {
        mAdapter.addChildClickViewIds(
            com.hq.hardvoice.R.id.fl_video,
            R.id.rl_avatar,
            com.hq.hardvoice.R.id.tv_name,
            R.id.iv_zan,
            R.id.iv_commnet,
            R.id.iv_collect,
            com.hq.hardvoice.R.id.iv_share,
            R.id.logo,
            R.id.textView11,
            R.id.textView12,
            R.id.like_p,
            com.hq.hardvoice.R.id.ll_search,
            com.hq.hardvoice.R.id.cl_article
        )
        mAdapter.setNoDoubleItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            when (view.id) {
                R.id.logo -> openVideo(adapter, position)
                R.id.like_p -> openVideo(adapter, position)
                com.hq.hardvoice.R.id.fl_video -> openVideo(adapter, position)
                R.id.iv_zan -> {
                    postComment(position, adapter.data[position] as VideoBean)
                }
                R.id.iv_commnet -> {
                    openComment(adapter.data[position] as VideoBean)
                }
                R.id.rl_avatar -> openUserHome((adapter.data[position] as VideoBean).user_id.toString())
                com.hq.hardvoice.R.id.tv_name -> openUserHome((adapter.data[position] as VideoBean).user_id.toString())
                com.hq.hardvoice.R.id.iv_share -> {
                    // 分享
                    share(
                        position,
                        adapter.data[position] as VideoBean,
                        { SensorDataManager.postShare("搜索页") },
                        { SensorDataManager.postDownload("搜索页") })
                }
            }
        }
    }

    /**
     * Returns early for tourists and frozen accounts. The like is updated locally before the
     * request is sent. For example, likes 5 with is_favor 1 becomes 4 with is_favor 2 and sends
     * "unlike"; is_favor 1 with likes 0 changes nothing. An empty comment_info only redraws the
     * cell.
     */
    internal fun postComment(position: Int, item: VideoBean) {
        if (LoginUtils.checkIsTourist(mContext)) return
        if (DialogUtils.showFreezeDialog(mContext, "您的账号已被冻结\n无法点赞")) return
        mPresenter?.mRefreshVideoState = false
        if (item.comment_info.size  > 0) {
            val bean = item.comment_info[0]
            if (TextUtils.equals("1", bean.is_favor.toString())) {
                if (bean.likes > 0) {
                    bean.likes = bean.likes - 1
                    bean.is_favor = 2
                    mPresenter?.postCommentId(bean.id, "unlike")
                }
            } else {
                bean.likes = bean.likes + 1
                bean.is_favor = 1
                mPresenter?.postCommentId(bean.id, "like")
            }
        }
        refreshState(position, item)
    }

    //评论
    internal fun openComment(item: VideoBean) {
        // Stores the video on the presenter, which onResume later reads for the share count. The
        // pop starts with an empty list and the video's comment count, and its callback asks the
        // presenter for that video's comments.
        mPresenter?.mRefreshVideoState = true
        mPresenter?.videoBean = item
        mPresenter?.xPop(
            requireActivity(),
            ArrayList<VideoCommentBean>(),
            item.comments,
            false
        ) {
            mPresenter?.getComment(
                item.id.toString(),
                0,
                "10",
                "0",
                false,
                autoOpenCommentPop = false
            )
        }
    }

    //打开视频播放页
    internal fun openVideo(adapter: BaseQuickAdapter<*, *>, position: Int) {
        // Only entries with itemType VH_SEARCH_ALL_VIDEO are real result videos, so the post card (VH_SEARCH_ALL_POST) is left
        // out of the list handed to the player.
        val videoData = (adapter.data as List<VideoBean>).filter { it.itemType == SearchAdapter.VH_SEARCH_ALL_VIDEO }
        // Positions above 7 subtract articleCount and postCount to map an adapter position onto
        // videoData. For example, position 10 with postCount 1 and articleCount 0 gives index 9.
        // Positions 0 to 7 subtract postCount only, for the post card that the search puts at
        // index 0.
        val videoPosition = if (position > 7)  {
            position - articleCount - postCount
        }else {
            position - postCount
        }
        // The load-more key equals the type that dealEvent accepts, so the player's requests for
        // further pages come back to this fragment.
        VideoPlayActivity.show(
            requireActivity(),
            videoData[videoPosition].id,
            0,
            false,
            videoData,
            videoPosition,
            true,
            false,
            0,
            false,
            "request_video_load_more_data_search_video_all"
        )
    }

    //点击头像进入主页
    internal fun openUserHome(user_id: String) {
        UserHomeActivity.show(this.context, user_id)
    }

    /**
     * Notifies with the "refreshState" payload, so the adapter's payload bind path can update the
     * cell without a full rebind. Only the position is used.
     */
    internal fun refreshState(
        position: Int,
        item: VideoBean
    ) {
        mAdapter.notifyItemChanged(position + mAdapter.headerLayoutCount, "refreshState")
    }


    /**
     * Returns early for frozen accounts. The share uses share_url as both link and media, the
     * intro as title, the nickname with the view count as description, and the cover URL passed
     * through GlideUtils.dealUrl. onResult runs shareSuccessAct for every platform, but only
     * WEIXIN changes the stay flags.
     */
    internal fun share(
        position: Int,
        item: VideoBean,
        shareSuccessAct: () -> Unit,
        downLoadAct: () -> Unit
    ) {
        if (DialogUtils.showFreezeDialog(mContext, "您的账号已被冻结\n无法分享")) return
        UmShareUtil.shareBottom(
            requireActivity(),
            ShareInfo().apply {
                meidaUrl = item.share_url
                url = item.share_url
                sina_title = item.intro
                title = item.intro
                description =
                    "${item.user_info.nick_name} @${item.views}次播放 "
                setCover(GlideUtils.getInstance().dealUrl(item.pic_url).toString())
            },
            arrayListOf<SiteType>().apply {
                add(SiteType.WEIXIN_FRIEND)
                add(SiteType.WEIXIN_FRIEND_CIRCLE)
                add(SiteType.QQ_FRIEND)
                add(SiteType.QQ_ZONE)
                add(SiteType.SINA_WEIBO)
                add(SiteType.SAVE)
                add(SiteType.URL_INVITE)
                add(SiteType.REPORT)
            },
            object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA?) {
                    LogUtils.debugInfo("umShare-onStart=")
                    if (platform == SHARE_MEDIA.WEIXIN) {
                        mShareWxStayBefore = true
                    }
                }

                override fun onResult(platform: SHARE_MEDIA?) {
                    LogUtils.debugInfo("umShare-onResult=")
                    if (platform == SHARE_MEDIA.WEIXIN) {
                        mShareWxStayBefore = false
                    }
                    shareSuccessAct.invoke()
                }

                override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                    LogUtils.debugInfo("umShare-onError=${t?.message}")
                    if (platform == SHARE_MEDIA.WEIXIN) {
                        mShareWxStayBefore = false
                    }
                }

                override fun onCancel(platform: SHARE_MEDIA?) {
                    LogUtils.debugInfo("umShare-onCancel=")
                    if (platform == SHARE_MEDIA.WEIXIN) {
                        mShareWxStayBefore = false
                    }
                }
            },
            object : SelfShareClickListener {
                override fun onPicDownLoad() {
                }

                // With both storage permissions already granted, downLoadAct runs at once;
                // otherwise permission() asks for them first.
                override fun onVideoDownLoad() {
                    if (EasyPermission.isPermissionGrant(
                            requireContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        downLoadAct.invoke()
                    } else {
                        permission(item, downLoadAct)
                    }
                }

                // Speed changes reuse the cell's own speed control by clicking it.
                override fun onSpeedChange() {
                    showSpeedSetPopup(position)
                }
            }
        )
    }

    /**
     * On grant, downLoadAct runs only when the video has a non-null play_url. On denial the
     * settings dialog is shown.
     */
    private fun permission(item: VideoBean, downLoadAct: () -> Unit) {
        EasyPermission.with(requireActivity())
            .addPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .request(object : PermissionRequestListener {
                override fun permissionGranted(requestCode: Int) {
                    item.play_url?.let {
                        downLoadAct.invoke()
                    }
                }

                override fun permissionDenied(requestCode: Int, permission: String?) {
                    showPermissionDialog()
                }
            })
    }

    private var mPermissionDialog: AlertDialog? = null

    /**
     * Both buttons dismiss the dialog and report the click for tracking; only the positive button
     * opens the app settings page.
     */
    private fun createPermissionDialog() {
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("申请权限")
        builder.setMessage("由于您未授权会导致存储功能无法使用")
        builder.setPositiveButton("去授权") { di, i ->
            if (mPermissionDialog != null && mPermissionDialog!!.isShowing) {
                mPermissionDialog!!.dismiss()
            }
            EasyPermission.openSettingPage(mContext, true)
            SensorsDataAutoTrackHelper.trackDialog(di, i)
        }
        builder.setNegativeButton("取消") { di, i ->
            if (mPermissionDialog != null && mPermissionDialog!!.isShowing) {
                mPermissionDialog!!.dismiss()
            }
            SensorsDataAutoTrackHelper.trackDialog(di, i)
        }
        mPermissionDialog = builder.create()
    }

    /**
     * The dialog is built once and shown only when it is not already showing. Its width is set
     * after show() to 95% of the display width; on a 1080 px display that gives 1026 px.
     */
    internal fun showPermissionDialog() {
        if (mPermissionDialog == null) {
            createPermissionDialog()
        }

        mPermissionDialog?.let {
            if (!it.isShowing) {
                it.show()
                val window = it.window
                if (window != null) {
                    val display = requireActivity().windowManager.defaultDisplay
                    val layoutParams = window.attributes
                    layoutParams.width = (display.width * 0.95).toInt() // 设置为屏幕宽度的95%
                    layoutParams.gravity = Gravity.CENTER
                    window.attributes = layoutParams
                }
            }
        }

    }

    /**
     * Saves the downloaded bitmap to a file; a non-empty path shows the success toast and an empty
     * one the failure toast.
     */
    internal fun savePic(url: String) {
        GlideUtils.getInstance().downloadImage(
            mContext,
            url,
            object : GlideUtils.DownloadBitmapCallback {
                override fun onSuccess(bitmap: Bitmap) {
                    val path = GlideUtils.saveBitmap2file(bitmap, this@SearchResultAllFragment.mContext)
                    if (path.length > 0) {
                        ToastUtil.toast(
                            getString(R.string.video_download_success)
                        )
                    } else {
                        ToastUtil.toast(
                            getString(R.string.video_download_failed)
                        )
                    }
                }
            }

        )
    }

    /**
     * Looks up the cell's fl_video, shifted past the header. Nothing happens when the cell is not
     * on screen, and the cast throws if that view is not a VideoRoundFrameLayout.
     */
    private fun showSpeedSetPopup(position: Int) {
        mAdapter?.getViewByPosition(position + mAdapter.headerLayoutCount, com.hq.hardvoice.R.id.fl_video)
            ?.let {
                (it as VideoRoundFrameLayout).tvSpeed?.performClick()
            }
    }

    protected fun downloadVideo(mediaUrlBean: MediaurlBean) {
        // The dialog is built once and reused. It cannot be cancelled, so it stays open until
        // onDownloadSuccess or onDownloadFailed dismisses it.
        if (downLoadVideoDialog == null) {
            createUploadVideoDialog()
        }

        downLoadVideoDialog?.let {
            it.show()

            // Downloads the play_url of the given media bean; progress, success and failure all go
            // through the one reused dialog.
            DownloadUtil.get()
                .download(
                    requireContext(),
                    mediaUrlBean.play_url,
                    object : DownloadUtil.OnDownloadListener {
                        override fun onDownloadSuccess(path: String) {
                            it.dismiss()
                            ToastUtil.toast(
                                getString(R.string.video_download_success)
                            )
                        }

                        override fun onDownloading(progress: Int) {
                            // Progress 42 shows "42%".
                            it.setProgress(progress)
                        }

                        override fun onDownloadFailed() {
                            it.dismiss()
                            ToastUtil.toast(
                                getString(R.string.video_download_failed)
                            )
                        }
                    })
        }
    }

    /**
     * Called only while downLoadVideoDialog is null. It builds the dialog with the
     * CustomConfirmDialog style on the fragment's context and runs onCreate before any show.
     */
    private fun createUploadVideoDialog() {
        downLoadVideoDialog = DownLoadVideoDialog(
            requireContext(),
            R.style.CustomConfirmDialog
        )
        downLoadVideoDialog?.onCreate(null)
        downLoadVideoDialog?.setCancelable(false) // 设置返回键
    }
}
