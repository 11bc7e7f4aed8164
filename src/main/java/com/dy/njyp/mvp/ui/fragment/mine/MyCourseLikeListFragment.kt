/*
 * Shows a user's liked course videos in a three-column grid, fetched 20 per page from
 * RetrofitRequest.getVideoList for userId. Each response is tagged with a simple-video item type
 * and its nested detail fields are copied to the top level by copyData before being handed to
 * setResultData. The course player and this list talk both ways. Load-more requests arrive over
 * EventBus in dealEvent and can be answered with a MessageEvent, while scroll and state updates
 * arrive over LiveDataBus in observeScroll; all keys are built from refreshEvent. A parent
 * MyLikeFragment is told to adjust its header after loads, visibility changes and scroll events.
 * EventBus registration starts in initData and ends in onDestroy.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.VideoAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.VideoListLoadMoreEvent
import com.dy.njyp.mvp.eventbus.VideoScrollEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.video.CoursePlayActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.listeners.ChangeTabTitleTxtListener
import com.dy.njyp.widget.MyGridLayoutManager
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.loadsirbase.EmptyLikeCallback
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.kingja.loadsir.callback.Callback
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * userId is passed unchanged as the user argument of every page request; it defaults to an empty
 * string.
 */
class MyCourseLikeListFragment(var userId: String = ""):
    BaseListFragment<CommonPresenter>(),
    CommonContract.View {

    /**
     * Assigned in onAttach only when the host activity implements ChangeTabTitleTxtListener,
     * otherwise it stays null.
     */
    var changeTabTitleTxtListener: ChangeTabTitleTxtListener? = null

    /**
     * refresh() does nothing until initData has set this flag.
     */
    private var isInit = false // 加载一次就行

    /**
     * Set before the view is torn down so a request still in flight drops its result instead of
     * touching the old list; initData clears it when the view is rebuilt.
     */
    private var mIsDestroyView = false

    /**
     * Single-flight guard: while true, getVideoListData returns at once, so a refresh and a
     * load-more can never overlap.
     */
    private var mIsLoading = false
    /**
     * Set after the first successful response and never cleared, so setScroll stays inert until
     * data has arrived once.
     */
    private var mIsLoadingSuccess = false // 加载数据完成，才能触发RecyclerView 的 onConfigurationChanged
    private var mMyGridLayoutManager: MyGridLayoutManager? = null
    /**
     * Shared key with the player: it is passed to CoursePlayActivity, used as the suffix of the
     * LiveDataBus scroll key and of the load-more reply key, and dealEvent matches the same
     * literal.
     */
    private var refreshEvent = "request_video_load_more_data_mine_like_course"
    /**
     * Updated by setUserVisibleHint; refresh, setScroll and incoming scroll events are all ignored
     * while false.
     */
    var isVisibleToUser = true

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun getEmptCallback(): Callback {
        return EmptyLikeCallback()
    }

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

    override fun initData(savedInstanceState: Bundle?) {
        isInit = true
        mIsDestroyView = false
        LogUtils.debugInfo("mBaseLoadService.currentCallback=${mBaseLoadService.currentCallback}")
        // initData runs again when the view is recreated, but unregistering happens only in
        // onDestroy, so the check prevents a second registration that EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        setBgColor(Color.parseColor("#ffffff"))

        // Pull-to-refresh is off; reloading happens only through baseRefresh here or through
        // refresh().
        mSwipeRefreshLayout.setEnableRefresh(false)

        // Opens the player with the tapped item's course and class ids, the whole current list and
        // its position, plus refreshEvent so the player can post back to this list.
        adapter.setNoDoubleItemClickListener { adapter, _, position ->
            CoursePlayActivity.show(activity,(adapter.data[position] as ClassBean).course_id,(adapter.data[position] as ClassBean).class_id,adapter.data as List<ClassBean>,position,0, refreshEvent)
        }


        this.baseRefresh()

        observeRefresh()

        // observeScroll needs viewLifecycleOwner, so it must run while the view exists, which
        // initData guarantees.
        observeScroll()
    }

    /**
     * Public entry for the parent to reload; it is ignored before initData or while the tab is
     * hidden.
     */
    fun refresh(){
        if (isInit && isVisibleToUser){
            this.baseRefresh()
        }

    }

    /**
     * isAddData is true only when the player asked for more pages; the page number comes from the
     * base list fragment.
     */
    private fun getVideoListData(isAddData: Boolean = false){

        // mIsLoading is cleared by doFinally on success, error or disposal, and again inside
        // success.
        if (mIsLoading){
            return
        }
        mIsLoading = true

        RetrofitRequest.getVideoList(page,20,userId)
            .doFinally { mIsLoading = false }
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<VideoBean>>>(context,
                BaseResponse::class.java){
                override fun success(response: BaseResponse<ApiReturnResultBean<VideoBean>>) {
                    if (mIsDestroyView) return

                    val lists: MutableList<VideoBean> = ArrayList()
                    // A null or empty payload still produces an empty list, so setResultData is
                    // always called and the list can finish its refresh or load-more.
                    if (response.data != null && response.data!!.data != null && response.data!!.data!!.isNotEmpty()) {
                        for (vidoeListBean in response.data!!.data!!) {
                            vidoeListBean.itemType = VideoAdapter.VH_VIDEO_SIMPLE
                            lists.add(vidoeListBean)
                        }
                    }


                    // Flattening must happen before setResultData so that the adapter and the
                    // player receive the top-level fields filled in.
                    copyData(lists)

                    // The response's id is forwarded, or 0 when it is missing.
                    setResultData(lists,response.data?.id?:0)

                    mIsLoading = false

                    // For a player-triggered load, the new page is posted under
                    // "add_video_load_more_data_" plus refreshEvent so the player can append the
                    // same items.
                    if (isAddData) {
                        EventBus.getDefault().post(
                            MessageEvent(
                                "add_video_load_more_data_" + refreshEvent,
                                VideoListLoadMoreEvent(lists)
                            )
                        )
                    }

                    mIsLoadingSuccess = true
                    // 一屏幕都填充不了
                    setScroll(adapter.data.size < 20)

                }
            })
    }

    /**
     * Closes any open header or footer first, then sets whether load-more may fire while the
     * content does not fill the screen.
     */
    fun setEnableLoadMore(isEnableLoadMore: Boolean){
        mSwipeRefreshLayout.closeHeaderOrFooter()
        mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(isEnableLoadMore)
    }

    /**
     * Only takes effect inside a MyLikeFragment parent, while visible and after a successful load;
     * it then asks the parent to run handleHeightDelay.
     */
    fun setScroll(isDelay: Boolean = false) {
        if (parentFragment is MyLikeFragment) {
            if (isVisibleToUser) {
                if (mIsLoadingSuccess)
                    (parentFragment as MyLikeFragment).handleHeightDelay()
            }

        }

    }

    /**
     * A rotation or resize re-runs setScroll so the parent can recompute its layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setScroll()
    }

    /**
     * Mutates each bean in place, copying the fields of its nested detail object onto the bean
     * itself, and forces is_city and isNeedBottomCom to false. It reads detail on every item.
     */
    fun copyData(lists: List<VideoBean>) {
        for (vidoeListBean in lists) {
            vidoeListBean.id = vidoeListBean.detail.id
            vidoeListBean.user_id = vidoeListBean.detail.user_id
            vidoeListBean.review = vidoeListBean.detail.review
            vidoeListBean.name = vidoeListBean.detail.name
            vidoeListBean.nick_name = vidoeListBean.detail.nick_name
            vidoeListBean.play_url = vidoeListBean.detail.play_url
            vidoeListBean.audio_name = vidoeListBean.detail.audio_name
            vidoeListBean.intro = vidoeListBean.detail.intro
            vidoeListBean.times = vidoeListBean.detail.times
            vidoeListBean.is_event = vidoeListBean.detail.is_event
            vidoeListBean.add_time = vidoeListBean.detail.add_time
            vidoeListBean.video_id = vidoeListBean.detail.video_id
            vidoeListBean.sharetimes = vidoeListBean.detail.sharetimes
            vidoeListBean.favortimes = vidoeListBean.detail.favortimes
            vidoeListBean.comments = vidoeListBean.detail.comments
            vidoeListBean.fileid = vidoeListBean.detail.fileid
            vidoeListBean.tencent_play_sign = vidoeListBean.detail.tencent_play_sign
            vidoeListBean.tencent_play_url = vidoeListBean.detail.tencent_play_url
            vidoeListBean.muti_user = vidoeListBean.detail.muti_user
            vidoeListBean.muti_talk = vidoeListBean.detail.muti_talk
            vidoeListBean.is_favort = vidoeListBean.detail.is_favort
            vidoeListBean.user_info = vidoeListBean.detail.user_info
            vidoeListBean.relation_info = vidoeListBean.detail.relation_info
            vidoeListBean.v_token = vidoeListBean.detail.v_token
            vidoeListBean.audio_id = vidoeListBean.detail.audio_id
            vidoeListBean.share_url = vidoeListBean.detail.share_url
            vidoeListBean.searchKey = vidoeListBean.detail.searchKey
            vidoeListBean.isLikeIcon = vidoeListBean.detail.isLikeIcon
            vidoeListBean.release_status = vidoeListBean.detail.release_status
            vidoeListBean.address = vidoeListBean.detail.address
            vidoeListBean.event_name = vidoeListBean.detail.event_name
            vidoeListBean.event_url = vidoeListBean.detail.event_url
            vidoeListBean.is_original=vidoeListBean.detail.is_original
            vidoeListBean.collect_id=vidoeListBean.detail.collect_id
            vidoeListBean.collect_name=vidoeListBean.detail.collect_name
            vidoeListBean.live_id=vidoeListBean.detail.live_id
            vidoeListBean.publish_time_format=vidoeListBean.detail.publish_time_format
            vidoeListBean.is_collect=vidoeListBean.detail.is_collect
            vidoeListBean.collect_num=vidoeListBean.detail.collect_num
            vidoeListBean.is_city=false
            vidoeListBean.isNeedBottomCom=false
        }
    }

    /**
     * 视频加载更多
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<RefreshEvent>) {
        // This literal equals refreshEvent, so only requests from a player opened by this list are
        // handled.
        if ("request_video_load_more_data_mine_like_course" == event.type) {
            // 如果没加载过，不触发加载
            if (adapter.data.size < limit) {
                return
            }
            // Passing true makes the success path post the new page back to the player.
            getVideoListData(true)
        }


    }

    private fun observeRefresh() {
    }

    private fun observeScroll(){
        // The key must match the one the player posts to; observing with the view's lifecycle owner
        // removes the observer when the view is destroyed.
        LiveDataBus.getInstance()
            .with("return_scroll_video_list" +  refreshEvent, VideoScrollEvent::class.java)
            .observe(viewLifecycleOwner, object : Observer<VideoScrollEvent> {
                override fun onChanged(event: VideoScrollEvent) {
                    val size = adapter.data.size
                    // The scroll is applied only while visible and when position does not exceed
                    // the item count; a position equal to the size also passes.
                    if (size >= event.position && isVisibleToUser) {
                        mRecyclerView.scrollToPosition(event.position)


                        // The parent's header state follows the position: in a three-column grid,
                        // positions 0 to 8 are the first three rows, so position 9 gives true.
                        if (parentFragment is MyLikeFragment) {
                            (parentFragment as MyLikeFragment).setExpandedNot(
                                shouldExpandedNot(
                                    event.position
                                )
                            )
                        }



                        // Without video data the event only scrolls and updates the header.
                        if (event.videoData.isNullOrEmpty()) return
                        for (bean in event.videoData) {

                            // Every list item by the same user gets that user's follow flag. The
                            // counters and the favourite and collect states are copied only when
                            // the video id also matches.
                            for (bean2 in adapter.data as List<VideoBean>) {
                                if (bean.user_id == bean2.user_id) {
                                    bean2.user_info.is_follow = bean.user_info.is_follow

                                    if (bean.id == bean2.id) {
                                        bean2.comments = bean.comments
                                        bean2.sharetimes = bean.sharetimes
                                        bean2.is_favort = bean.is_favort
                                        bean2.favortimes = bean.favortimes
                                        bean2.is_collect = bean.is_collect
                                        bean2.collect_num = bean.collect_num
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }


    /**
     * Returns true only for positions above 8, that is, items from the fourth grid row onward.
     */
    private fun shouldExpandedNot(position:Int): Boolean{
        if (position > 8){
            return true
        }else{
            return false
        }
    }

    /**
     * The new visibility is stored before setScroll runs, because setScroll reads it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        setScroll()
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {

    }

    override fun setData(data: Any?) {

    }

    /**
     * Both the refresh and the load-more hook request without isAddData, so no reply is posted to
     * the player.
     */
    override fun onChildOnRefresh() {

        getVideoListData()
    }

    override fun onChildOnLoadMore() {

        getVideoListData()
    }

    /**
     * The adapter is created lazily once and reused on later calls.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = VideoAdapter(mutableListOf())
        }
        return mAdapter
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    /**
     * A new three-column manager is built on each call and kept in mMyGridLayoutManager.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        mMyGridLayoutManager = MyGridLayoutManager(context,3)
        return mMyGridLayoutManager
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        val decor = GridItemDecor()
        // Grid items are spaced 2dp apart, converted to pixels for the current screen.
        decor.setMargin(ComExt.dp2px(2))
        return decor
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.fragemnt_my_video_list
    }

    /**
     * Pairs with the guarded registration in initData; it runs once, when the fragment itself is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        // The flag is set before super so a success callback that runs afterwards sees it and
        // returns.
        mIsDestroyView = true
        super.onDestroyView()
    }
}
