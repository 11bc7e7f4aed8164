/*
 * Shows a user's own videos (dataType "0") or liked items (dataType "1", switched between liked
 * videos and liked courses) in a three-column grid, loading 20 items per page through
 * RetrofitRequest and handing each response to an observer object that receives this fragment.
 * Constructor values travel through the arguments bundle so onCreate can restore them, and they
 * pick the layout, the empty view and the refreshEvent key. initData wires everything in order:
 * item clicks, the first load, the LiveDataBus refresh and scroll-back observers, the collection
 * header and, for likes, the tab switches. refreshEvent is passed to the play screens, dealEvent
 * answers EventBus load-more requests of that type, and observeScroll listens on LiveDataBus keys
 * that end with it.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.VideoAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.CourseScrollEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.VideoScrollEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.mvp.model.entity.MyCollectionListBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.mine.CollectionDetailActivity
import com.dy.njyp.mvp.ui.activity.video.CoursePlayActivity
import com.dy.njyp.mvp.ui.activity.video.DraftActivity
import com.dy.njyp.mvp.ui.activity.video.VideoPlayActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.listeners.ChangeTabTitleTxtListener
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.MyGridLayoutManager
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.loadsirbase.EmptyLikeCallback
import com.dy.njyp.widget.loadsirbase.EmptyVideoListCallback
import com.dy.njyp.widget.loadsirbase.TopLoadingCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadSir
import com.ss.ugc.android.editor.base.draft.DraftManager
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Summary: 我的视频
 *
 */
class MyVideoListFragment(var dataType: String = "0", var userId: String = "", var isNeedMore: Boolean = false) :
    BaseListFragment<CommonPresenter>(),
    CommonContract.View {
    /**
     * Set in onAttach only when the host activity implements the interface; otherwise it stays
     * null.
     */
    var changeTabTitleTxtListener: ChangeTabTitleTxtListener? = null
    /**
     * Becomes true in initData; refresh() does nothing before that, when the view and adapter are
     * not yet set up.
     */
    private var isInit = false

    /**
     * Builds the Dagger component with this fragment as the CommonContract view handed to
     * CommonModule, then injects the fragment's fields.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    // The system re-creates a saved page through the no-argument constructor; onCreate takes the
    // values back before the layout and the load-more key are chosen from them.
    init {
        arguments = Bundle().apply { putString("dataType", dataType); putString("userId", userId); putBoolean("isNeedMore", isNeedMore) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each getString or getBoolean falls back to the current field value, so a missing key
        // leaves the constructor value in place.
        arguments?.let { dataType = it.getString("dataType", dataType); userId = it.getString("userId", userId); isNeedMore = it.getBoolean("isNeedMore", isNeedMore) }
        // Runs before super.onCreate; a like list re-created through the no-argument constructor
        // had refreshEvent computed from the default dataType "0" and would otherwise keep the
        // own-video key.
        if (dataType != "0") refreshEvent = "request_video_load_more_data_mine_like_video"
        super.onCreate(savedInstanceState)
    }

    override fun getExtLayoutRes(): Int {
        // Any dataType other than "0" gets the like layout, which must hold the tv_video and
        // tv_course tabs that handleLikeTab looks up.
        return if (dataType == "0")
            R.layout.fragemnt_my_video_list
        else
            R.layout.fragemnt_my_like_list
    }

    override fun isPageAutoAdd(): Boolean {
        // True only for a like list currently on the course tab; the video tab and the own-video
        // list return false.
        return dataType == "1" && mCurrentLikePageType == COURSE_LIKE_PAGE
    }

    override fun getEmptCallback(): Callback? {
        // Only dataType "1" gets the like empty view; every other value, "0" included, falls
        // through to the video-list one.
        if (dataType == "1") {
            return EmptyLikeCallback()
        }
        return EmptyVideoListCallback()
    }

    override fun initStatusView(target: Any?) {
        // Both empty callbacks are registered so either one returned by getEmptCallback can be
        // shown; the top loading view is the first state, and a reload tap goes to onNetReload.
        mBaseLoadService = LoadSir.Builder()
            .addCallback(TopLoadingCallback())
            .addCallback(EmptyLikeCallback())
            .addCallback(EmptyVideoListCallback())
            .setDefaultCallback(TopLoadingCallback::class.java)
            .build()
            .register(target, Callback.OnReloadListener {
                onNetReload(it)
            })
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // A host without the interface is only logged, so the fragment keeps working with
            // changeTabTitleTxtListener left null.
            if (activity is ChangeTabTitleTxtListener) {
                changeTabTitleTxtListener = activity
            } else {
                LogUtils.debugInfo("没有实现，可以不用---must implement OnArticleSelectedListener")
            }
        } catch (e: Exception) {
            LogUtils.debugInfo("没有---must implement OnArticleSelectedListener")
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // isInit opens refresh(); mIsDestroyView is cleared here because onDestroyView sets it and
        // the view may be built again for the same fragment instance.
        isInit = true
        mIsDestroyView = false
        LogUtils.debugInfo("mBaseLoadService.currentCallback=${mBaseLoadService.currentCallback}")
        // The check avoids a second register when initData runs again on a rebuilt view, which
        // EventBus rejects with an exception; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this@MyVideoListFragment)) {
            EventBus.getDefault().register(this@MyVideoListFragment)
        }
        setBgColor(Color.parseColor("#ffffff"))
        // Pull-to-refresh is off; reloads come from baseRefresh calls, the LiveDataBus refresh
        // keys and the like tabs.
        mSwipeRefreshLayout.setEnableRefresh(false)
        // In a like list on the course tab, ClassBean items open the course player with the whole
        // list; every other item is cast to VideoBean, so the draft cell opens the draft screen
        // and a real video opens the video player at its position.
        getAdapter().setNoDoubleItemClickListener { adapter, view, position ->
            if (dataType == "1" && mCurrentLikePageType == COURSE_LIKE_PAGE && adapter.data[position] is ClassBean) {
                SensorDataManager.playVideo("用户主页-喜欢")
                CoursePlayActivity.show(
                    activity,
                    (adapter.data[position] as ClassBean).course_id,
                    (adapter.data[position] as ClassBean).class_id,
                    adapter.data as List<ClassBean>,
                    position, 0,
                    refreshEvent
                )
            } else {
                // The draft cell is the synthetic first item that addDraft inserts on page 0.
                if ((adapter.data[position] as VideoBean).isDraft) {
                    DraftActivity.show(requireActivity())
                } else {
                    SensorDataManager.setEntrance(
                        "se_playvideo",
                        if (dataType == "0") "用户主页-视频" else "用户主页-喜欢"
                    )
                    SensorDataManager.playVideo(if (dataType == "0") "用户主页-视频" else "用户主页-喜欢")
                    // The current list, the tapped position and refreshEvent are passed on;
                    // refreshEvent is the same type that dealEvent and observeScroll match on.
                    VideoPlayActivity.show(
                        requireActivity(),
                        (adapter.data[position] as VideoBean).id,
                        userId.toInt(),
                        false,
                        adapter.data as List<VideoBean>,
                        position,
                        false,
                        isNeedMore, 0, false, refreshEvent, view = view
                    )
                }
            }
        }
        baseRefresh()
        observeRefresh()
        observeScroll()
        initHeaderView()
        handleMyCollection()
        // Runs after handleMyCollection, which creates mCollectionAdapter; before that, the ?.
        // call in success would drop the result.
        getMyCollectionData()
        if (dataType=="1"){
            // Only the like layout has the video and course tabs.
            handleLikeTab()
        }

    }

    fun refresh() {
        // Does nothing before initData or while hidden; setUserVisibleHint keeps isVisibleToUser
        // current.
        if (isInit && isVisibleToUser) {
            baseRefresh()
            getMyCollectionData()
        }
    }

    /**
     * Loads the page held in page, 20 items at a time; postData is true only when dealEvent asks
     * on behalf of another screen, and it is handed to the observer.
     */
    private fun getVideoListData(postData: Boolean = false) {
        if (dataType == "0") {
            // A call while mIsLoading is set is dropped, so overlapping refresh, load-more and
            // event requests go out one at a time.
            if (mIsLoading) {
                return
            }
            mIsLoading = true

            RetrofitRequest.getVideoList(page, 20, userId)
                .subscribe(VideoListObserver(this@MyVideoListFragment, postData, context))
        } else {
            if (mIsLoading) {
                return
            }
            mIsLoading = true

            // The like list picks its endpoint by the tab selected at call time, not by
            // refreshEvent.
            if (mCurrentLikePageType == VIDEO_LIKE_PAGE) {
                RetrofitRequest.getLikeVideos(page, 20, userId)
                    .subscribe(
                        LikeVideoListObserver(
                            this@MyVideoListFragment,
                            postData,
                            context
                        )
                    )
            } else {
                // mIsLoading is already set at this point, so getCourseLikeList does not check it
                // itself.
                getCourseLikeList(postData)
            }
        }
    }

    /**
     * Returns true only when paths is a JSON array of file paths that parses and every listed file
     * exists; null, an empty string, bad JSON or one missing file give false, while an empty array
     * has nothing to check and gives true.
     */
    private fun checkMediaExist(paths: String?): Boolean {
        if (!paths.isNullOrEmpty()) {
            try {
                val list: List<String> = Gson().fromJson(paths, object : TypeToken<ArrayList<String>>() {}.type)
                for (item in list) {
                    if (!File(item).exists()) {
                        return false
                    }
                }
                return true
            } catch (e: Exception) {
                return false
            }
        }
        return false

    }

    /**
     * 第一页前面放“草稿箱”一项（编辑器里有媒体文件还在的草稿时），封面取最新一条草稿
     */
    internal fun addDraft(list: ArrayList<VideoBean>) {
        // Drafts whose media files are gone are dropped before counting; for example, 3 drafts
        // with one deleted clip give draftCount 2.
        val drafts = DraftManager.getDrafts().filter { checkMediaExist(it.media_paths) }
        // The draft cell is added only on page 0, so later pages never repeat it, and only when at
        // least one draft survives the filter.
        if (page == 0 && drafts.isNotEmpty()) {
            list.add(0, VideoBean().apply {
                isDraft = true
                // This item type lets VideoAdapter pick the draft cell layout; the cover is the
                // icon of the first remaining draft.
                itemType = VideoAdapter.VH_VIDEO_SIMPLE_DRAFTS
                draftCount = drafts.size
                pic_url = drafts[0].icon
            })
        }
    }

    private fun getCourseLikeList(postData: Boolean = false) {
        RetrofitRequest.getCourseLikeList(page, 20, userId)
            .subscribe(CourseLikeListObserver(this@MyVideoListFragment, postData, context))
    }

    fun setEnableLoadMore(isEnableLoadMore: Boolean) {
        // Closes any open header or footer first, then sets whether load-more may trigger when the
        // items do not fill the screen.
        mSwipeRefreshLayout.closeHeaderOrFooter()
        mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(isEnableLoadMore)
    }

    fun setScroll() {
        //Fragment需要手动设置高度
        if (parentFragment is MineFragment) {
            // The parent MineFragment is asked to re-measure only when this tab is visible and its
            // load succeeded; any other parent is ignored.
            if (isVisibleToUser && mIsLoadingSuccess) {
                (parentFragment as MineFragment).handleHeight()
            }
        }
    }

    /**
     * Left empty; this fragment does nothing when the contract asks it to finish.
     */
    override fun killMyself() {

    }

    override fun setData(data: Any?) {
    }

    internal fun checkEmpty(lists: List<*>?, first_page: Int) {

        // Only the first page decides, with first_page supplied by the caller: a null or empty
        // first page shows the ns_empty scroll view and hides the list, while an empty later page
        // changes nothing.
        if (page == first_page) {
            if (lists.isNullOrEmpty()) {
                requireView().findViewById<NestedScrollView>(R.id.ns_empty)?.visibility =
                    View.VISIBLE
                mSwipeRefreshLayout?.visibility = View.GONE
            } else {
                requireView().findViewById<NestedScrollView>(R.id.ns_empty)?.visibility =
                    View.GONE
                mSwipeRefreshLayout?.visibility = View.VISIBLE
            }
        }
    }

    override fun hideLoading() {
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun showLoading() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // After a configuration change the parent may need to re-measure this list's height.
        setScroll()
    }

    override fun onChildOnRefresh() {
        // Refresh and load-more share one loader; which page is fetched comes from the base
        // class's page value.
        getVideoListData()
    }

    override fun onChildOnLoadMore() {
        getVideoListData()
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // Created once and kept, so the click listener and header set in initData act on the
        // adapter the list shows.
        if (mAdapter == null) {
            mAdapter = VideoAdapter(ArrayList())
        }
        return mAdapter
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // A new three-column manager on each call, kept in mMyGridLayoutManager so
        // handleMyCollection can set the span lookup on it.
        mMyGridLayoutManager = MyGridLayoutManager(context, 3)
        return mMyGridLayoutManager!!
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        val decor = GridItemDecor()
        // 2 dp gap between grid cells.
        decor.setMargin(ComExt.dp2px(2))
        return decor
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<RefreshEvent>) {
        // Each event type is matched with the list kind that owns it; a like list answers both the
        // like-video and like-course types, and getVideoListData then loads whichever tab is
        // selected.
        if ("request_video_load_more_data_mine_video" == event.type && dataType == "0") {
            // A list holding fewer items than limit is taken as complete, and the request is
            // ignored.
            if (mAdapter.data.size < limit) {
                return
            }
            getVideoListData(true)
        }
        if ("request_video_load_more_data_mine_like_video" == event.type && dataType == "1") {
            if (mAdapter.data.size < limit) {
                return
            }
            getVideoListData(true)
        }
        if ("request_video_load_more_data_mine_like_course" == event.type && dataType == "1") {
            if (mAdapter.data.size < limit) {
                return
            }
            getVideoListData(true)
        }

    }

    private fun observeRefresh(){
        // Both keys are observed regardless of dataType, so either refresh event reloads an
        // own-video list and a like list alike; the observers are tied to this fragment's
        // lifecycle and are removed when it is destroyed.
        LiveDataBus.getInstance()
            .with(
                "refresh_page_mine_video",
                RefreshEvent::class.java
            )?.observe(this, { event ->
                baseRefresh()
            })

        LiveDataBus.getInstance()
            .with(
                "refresh_page_mine_like",
                RefreshEvent::class.java
            )?.observe(this, { event ->
                baseRefresh()
            })
    }
    /**
     * Starts true, so a fragment that never receives setUserVisibleHint counts as visible.
     */
    var isVisibleToUser = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // Becoming visible or hidden may change the height the parent must lay out.
        setScroll()
    }

    private fun observeScroll() {

        // The key is built from refreshEvent when initData runs, so it matches the key handed to
        // the player on click.
        LiveDataBus.getInstance()
            .with(
                "return_scroll_video_list" + refreshEvent,
                VideoScrollEvent::class.java
            )?.observe(this, { event ->
                //防止数据过少时滚动越界，导致列表位置不对
                if (mAdapter.data.size >= event.position && isVisibleToUser) {
                    // Example: position 12 scrolls to that item and, since 12 > 8, calls
                    // setExpandedNot(true) on MineFragment.
                    mRecyclerView.scrollToPosition(event.position)

                    if (parentFragment is MineFragment) {
                        (parentFragment as MineFragment).setExpandedNot(
                            shouldExpandedNot(event.position)
                        )
                    }
                    // For each returned video, items by the same author get its follow state, and
                    // the item with the same id also gets its comment, share, like and collect
                    // values; fields are changed in place on the adapter's items.
                    event.videoData?.let {
                        if (it.isNotEmpty()){
                            for (item in it) {
                                (adapter.data as List<VideoBean>).forEach { origin ->
                                    if (item.user_id == origin.user_id) {
                                        origin.user_info.is_follow = item.user_info.is_follow
                                        if (item.id == origin.id) {
                                            origin.comments = item.comments
                                            origin.sharetimes = item.sharetimes
                                            origin.is_favort = item.is_favort
                                            origin.favortimes = item.favortimes
                                            origin.is_collect = item.is_collect
                                            origin.collect_num = item.collect_num
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            })

        // Course lists only restore the scroll position and the parent's expanded state; no item
        // fields are copied.
        LiveDataBus.getInstance()
            .with(
                "return_scroll_course_list" + refreshEvent,
                CourseScrollEvent::class.java
            )?.observe(this, { event ->
                if (mAdapter.data.size >= event.position && isVisibleToUser) {
                    mRecyclerView.scrollToPosition(event.position)

                    if (parentFragment is MineFragment) {
                        (parentFragment as MineFragment).setExpandedNot(
                            shouldExpandedNot(event.position)
                        )
                    }
                }
            })


    }

    /**
     * Overwrites each item's top-level fields in place from its nested detail object, so code that
     * reads the flat fields sees the detail values; is_city and isNeedBottomCom are forced to
     * false for every item.
     */
    fun copyData(lists: List<VideoBean>) {
        lists.forEach {
            it.id = it.detail.id
            it.user_id = it.detail.user_id
            it.review = it.detail.review
            it.name = it.detail.name
            it.nick_name = it.detail.nick_name
            it.play_url = it.detail.play_url
            it.audio_name = it.detail.audio_name
            it.intro = it.detail.intro
            it.times = it.detail.times
            it.is_event = it.detail.is_event
            it.add_time = it.detail.add_time
            it.video_id = it.detail.video_id
            it.sharetimes = it.detail.sharetimes
            it.favortimes = it.detail.favortimes
            it.comments = it.detail.comments
            it.fileid = it.detail.fileid
            it.tencent_play_sign = it.detail.tencent_play_sign
            it.tencent_play_url = it.detail.tencent_play_url
            it.muti_user = it.detail.muti_user
            it.muti_talk = it.detail.muti_talk
            it.is_favort = it.detail.is_favort
            it.user_info = it.detail.user_info
            it.relation_info = it.detail.relation_info
            it.v_token = it.detail.v_token
            it.audio_id = it.detail.audio_id
            it.share_url = it.detail.share_url
            it.searchKey = it.detail.searchKey
            it.isLikeIcon = it.detail.isLikeIcon
            it.release_status = it.detail.release_status
            it.address = it.detail.address
            it.event_name = it.detail.event_name
            it.event_url = it.detail.event_url
            it.is_original = it.detail.is_original
            it.collect_id = it.detail.collect_id
            it.collect_name = it.detail.collect_name
            it.live_id = it.detail.live_id
            it.publish_time_format = it.detail.publish_time_format
            it.is_collect = it.detail.is_collect
            it.collect_num = it.detail.collect_num
            it.is_city = false
            it.isNeedBottomCom = false
            it.pic_url = it.detail.pic_url
            it.views = it.detail.views
            it.extras = it.detail.extras
            it.advert_logo = it.detail.advert_logo

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in initData; it runs when the fragment is destroyed, not when
        // its view is, so dealEvent can still receive events in between.
        EventBus.getDefault().unregister(this@MyVideoListFragment)
    }

    /**
     * Header holding the collection row; inflated in initHeaderView for both list kinds but added
     * to the adapter only for dataType "0".
     */
    private var mVideoHeaderView: View? = null
    private var mMyGridLayoutManager: MyGridLayoutManager? = null


    private fun initHeaderView() {
        // Inflated with no parent; addHeaderView attaches it to the list afterwards.
        mVideoHeaderView =
            View.inflate(mContext, R.layout.my_collection_header, null)
    }

    private fun handleMyCollection() {
        if (dataType == "0") {
            // initHeaderView() must run first, or the !! here and in mRvCollection throw.
            mAdapter.addHeaderView(mVideoHeaderView!!)
            // The header sits at adapter position 0 and spans all 3 columns, every video cell
            // spans 1, so the grid starts on the row below the header.
            mMyGridLayoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position != 0 || dataType != "0") {
                        1
                    } else 3
                }
            }
        }
        // The collection row is set up for both list kinds but is filled only for dataType "0".
        mRvCollection.layoutManager =
            LinearLayoutManager(mContext).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        mCollectionAdapter = MyCollectionAdapter(R.layout.item_my_collection_list)
        mRvCollection.adapter = mCollectionAdapter
        // A tap opens the collection at that position by its id.
        mCollectionAdapter!!.setOnItemClickListener(
            OnItemClickListener { adapter, view, position ->
                CollectionDetailActivity.show(
                    mContext,
                    mCollectionAdapter!!.data[position].id,
                    true
                )
            })
    }

    /**
     * Created in handleMyCollection; null until then, which the ?. call in getMyCollectionData
     * tolerates.
     */
    private var mCollectionAdapter: BaseQuickAdapter<MyCollectionListBean, BaseViewHolder>? =
        null

    private fun getMyCollectionData() {
        // Only the own-video list shows collections.
        if (dataType != "0") {
            return
        }
        RetrofitRequest.collectionList(
            userId.toInt()
        )
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<MyCollectionListBean>>>(
                mContext, BaseResponse::class.java
            ) {
                override fun success(response: BaseResponse<ApiReturnResultBean<MyCollectionListBean>>) {
                    // A response arriving after onDestroyView is dropped, so no adapter tied to a
                    // gone view is touched.
                    if (mIsDestroyView) {
                        return
                    }
                    // A missing list keeps whatever the row already shows.
                    if (response.data?.data != null) {
                        mCollectionAdapter?.setList(response.data?.data)
                    }
                }
            })
    }
    /**
     * Tab codes for the like list; mCurrentLikePageType holds the selected one and is read by the
     * click handler, isPageAutoAdd and getVideoListData.
     */
    private val VIDEO_LIKE_PAGE = 1
    private val COURSE_LIKE_PAGE = 2
    private var mCurrentLikePageType = VIDEO_LIKE_PAGE
    /**
     * Evaluated when the fragment is constructed (and again in onCreate for a like list that the
     * system re-created). mCurrentLikePageType is still
     * VIDEO_LIKE_PAGE at that point, so for dataType "1" this holds the like-video key even after
     * a tab switch. The same string is the suffix of the scroll LiveDataBus keys and is handed to
     * the play activities, so those screens post back under the matching key.
     */
    internal var refreshEvent: String = if (dataType == "0") {
                    "request_video_load_more_data_mine_video"
                } else
                    if (mCurrentLikePageType == VIDEO_LIKE_PAGE) {
                        "request_video_load_more_data_mine_like_video"
                    } else {
                        "request_video_load_more_data_mine_like_course"
                    }
    /**
     * mIsDestroyView is set in onDestroyView and cleared in initData; mIsLoading gates
     * getVideoListData; mIsLoadingSuccess gates setScroll.
     */
    internal var mIsDestroyView = false
    internal var mIsLoading = false
    internal var mIsLoadingSuccess = false

    private fun handleLikeTab() {
        // The video tab starts selected, matching the initial VIDEO_LIKE_PAGE.
        requireView().findViewById<TextView?>(R.id.tv_video).isSelected = true
        requireView().findViewById<TextView?>(R.id.tv_video).setNoDoubleClickListener {
            // Tapping the tab that is already selected does nothing, so no reload starts.
            if ( requireView().findViewById<TextView?>(R.id.tv_video).isSelected) {
                return@setNoDoubleClickListener
            }
            requireView().findViewById<TextView?>(R.id.tv_course).isSelected = false
            requireView().findViewById<TextView?>(R.id.tv_video).isSelected = true
            mCurrentLikePageType = VIDEO_LIKE_PAGE
            // baseRefresh then loads the other kind, since getVideoListData reads
            // mCurrentLikePageType.
            baseRefresh()
        }

        requireView().findViewById<TextView?>(R.id.tv_course).setNoDoubleClickListener {
            if ( requireView().findViewById<TextView?>(R.id.tv_course).isSelected) {
                return@setNoDoubleClickListener
            }
            requireView().findViewById<TextView?>(R.id.tv_video).isSelected = false
            requireView().findViewById<TextView?>(R.id.tv_course).isSelected = true
            mCurrentLikePageType = COURSE_LIKE_PAGE
            baseRefresh()
        }

    }

    override fun onDestroyView() {
        // Set before super, so callbacks arriving during teardown already see the view as gone.
        mIsDestroyView = true
        super.onDestroyView()
    }

    private val mRvCollection: RecyclerView get() =
        // Resolved on each access from the current header, so mVideoHeaderView must already be
        // set.
        mVideoHeaderView!!.findViewById<RecyclerView>(com.hq.hardvoice.R.id.rv_collection)

    private fun shouldExpandedNot(position: Int): Boolean {
        // Positions 9 and above give true, 8 and below false; with 3 columns, indices 0 to 8 fill
        // the first three rows.
        return position > 8
    }
}
