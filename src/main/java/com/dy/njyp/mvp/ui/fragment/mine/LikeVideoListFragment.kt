/*
 * Shows a three-column grid of the videos a given user has liked, fetched 20 at a time with
 * RetrofitRequest.getLikeVideos. Refresh and load-more both go through getVideoListData, which
 * lets one request run at a time and lifts each item's nested detail onto the item with copyData.
 * It then hands the page to setResultData, and posts it back over EventBus when the player asked
 * for more. Tapping a cell opens VideoPlayActivity with the loaded list and the refreshEvent key,
 * and LiveDataBus channels keyed by that string bring back the scroll position and changed counts.
 * After a successful load, and while visible, setScroll asks a MyLikeFragment parent to recompute
 * its height.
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
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.video.VideoPlayActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.listeners.ChangeTabTitleTxtListener
import com.dy.njyp.widget.MyGridLayoutManager
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.loadsirbase.EmptyLikeCallback
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.kingja.loadsir.callback.Callback
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 我的喜欢
class LikeVideoListFragment(var userId: String = "", var isNeedMore: Boolean = false) : BaseListFragment<CommonPresenter>(), CommonContract.View {

    /**
     * Set in onAttach only when the host activity implements the interface; on page 0 it receives
     * the total count for tab "1".
     */
    var changeTabTitleTxtListener: ChangeTabTitleTxtListener? = null
    /**
     * Becomes true in initData, so refresh() does nothing before the list is set up.
     */
    private var isInit: Boolean = false

    // The system re-creates a saved page through the no-argument constructor; initData takes the
    // user back from the arguments.
    init {
        arguments = Bundle().apply { putString("userId", userId); putBoolean("isNeedMore", isNeedMore) }
    }
    override fun killMyself() {

    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun setData(data: Any) {
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun getEmptCallback(): Callback {
        return EmptyLikeCallback()
    }

    /**
     * The cast throws ClassCastException when the activity lacks the interface; that case is only
     * logged and the listener stays null.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            activity as ChangeTabTitleTxtListener
            changeTabTitleTxtListener = activity
        } catch (e: ClassCastException) {
            LogUtils.debugInfo("没有实现，可以不用---must implement OnArticleSelectedListener")
        } catch (e: Exception) {
            LogUtils.debugInfo("没有---must implement OnArticleSelectedListener")
        }
    }

    /**
     * Refresh and load-more share one loader, and the page fetched is whatever the base class
     * holds in page at that moment.
     */
    override fun onChildOnRefresh() {
        getVideoListData()
    }

    override fun onChildOnLoadMore() {
        getVideoListData()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Saved arguments win over the constructor values, and a missing key keeps the current
        // value.
        arguments?.let { userId = it.getString("userId", userId); isNeedMore = it.getBoolean("isNeedMore", isNeedMore) }
        isInit = true
        // Cleared here because the view may be rebuilt after onDestroyView set it to true.
        mIsDestroyView = false
        LogUtils.debugInfo("mBaseLoadService.currentCallback=" + mBaseLoadService.currentCallback)
        // EventBus throws when the same subscriber registers twice, and initData can run again for
        // a new view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setBgColor(Color.parseColor("#ffffff"))

        // Pull-to-refresh is off, so reloads come from baseRefresh, refresh() and the LiveDataBus
        // channels.
        mSwipeRefreshLayout.setEnableRefresh(false)

        // userId must hold a decimal integer, since it goes through toInt(). The player also gets
        // the whole list, the tapped index and refreshEvent so it can ask for more and report
        // back.
        adapter.setNoDoubleItemClickListener { adapter, _, i ->
            VideoPlayActivity.show(
                requireActivity(),
                (adapter.data[i] as VideoBean).id, userId.toInt(), false, adapter.data as List<VideoBean>, i,
                false, isNeedMore, 0, false, refreshEvent
            )
        }
        baseRefresh()
        // Both observers are bound to this fragment's lifecycle and stop with it.
        observeRefresh()
        observeScroll()
    }

    fun refresh() {
        // Skips reloads before initData and while the tab is hidden.
        if (isInit && isVisibleToUser) {
            baseRefresh()
        }
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.fragemnt_my_video_list
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = VideoAdapter(ArrayList())
        }
        return mAdapter
    }

    private var mMyGridLayoutManager: MyGridLayoutManager? = null
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // A new manager is built on each call and kept in the field.
        mMyGridLayoutManager = MyGridLayoutManager(context, 3)
        return mMyGridLayoutManager!!
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val decor = GridItemDecor()
        decor.margin = ComExt.dp2px(2)
        return decor
    }

    /**
     * Either channel, mine video or mine like, reloads this list.
     */
    private fun observeRefresh() {
        LiveDataBus.getInstance().with("refresh_page_mine_video", RefreshEvent::class.java)
            .observe(this, Observer {
                baseRefresh()
            })
        LiveDataBus.getInstance().with("refresh_page_mine_like", RefreshEvent::class.java)
            .observe(this, Observer {
                baseRefresh()
            })
    }

    private fun observeScroll() {
        LiveDataBus.getInstance().with(
            "return_scroll_video_list$refreshEvent",
            VideoScrollEvent::class.java
        )
            .observe(this, Observer {
                // Accepts positions from 0 up to and including the current item count; with 20
                // items, position 20 passes.
                if (mAdapter.data.size >= it.position) {
                    if (isVisibleToUser) {
                        mRecyclerView.scrollToPosition(it.position)
                        (parentFragment as? MyLikeFragment)?.let { parent ->
                            parent.setExpandedNot(shouldExpandedNot(it.position))
                        }
                        // Every returned video updates the follow state of all loaded items by the
                        // same author, and the matching video id also takes its comment, share,
                        // like and collect counts and flags. The cost is returned × loaded
                        // comparisons.
                        it.videoData?.let { list ->
                            for (data in list) {
                                for (item in adapter.data as List<VideoBean>) {
                                    if (data.user_id == item.user_id) {
                                        item.user_info.is_follow = data.user_info.is_follow
                                        if (data.id == item.id) {
                                            item.comments = data.comments
                                            item.sharetimes = data.sharetimes
                                            item.is_favort = data.is_favort
                                            item.favortimes = data.favortimes
                                            item.is_collect = data.is_collect
                                            item.collect_num = data.collect_num
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Positions 0–8 fill the first three rows of the three-column grid, so position 9, the first
     * cell of row four, gives true.
     */
    private fun shouldExpandedNot(position: Int): Boolean {
        return position > 8
    }

    /**
     * Starts true and is updated by setUserVisibleHint; it gates refresh, scroll restore and
     * setScroll.
     */
    var isVisibleToUser: Boolean = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // The parent height is recomputed whenever this tab's visibility changes.
        setScroll()
    }


    fun setEnableLoadMore(isEnableLoadMore: Boolean) {
        // Any running refresh or load animation is closed before the load-more rule changes.
        mSwipeRefreshLayout.closeHeaderOrFooter()
        mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(isEnableLoadMore)
    }

    private var mIsLoading = false
    private var mIsLoadingSuccess = false
    private var mIsDestroyView = false
    /**
     * postData is true only when dealEvent asks for a page on the player's behalf.
     */
    private fun getVideoListData(postData: Boolean = false) {
        // A call made while a request is in flight is dropped; doFinally clears the flag on
        // success, error or disposal.
        if (mIsLoading) {
            return
        }

        mIsLoading = true
        RetrofitRequest.getLikeVideos(page, 20, userId)
            .doFinally { mIsLoading = false }
            .subscribe(object :
                Callbackbserver<BaseResponse<ApiReturnResultBean<VideoBean>>>(context, BaseResponse::class.java) {
                override fun success(response: BaseResponse<ApiReturnResultBean<VideoBean>>) {
                    // Once the view is gone the response is ignored, so no destroyed list or
                    // parent is touched.
                    if (mIsDestroyView) {
                        mIsLoading = false
                        return
                    }
                    val lists = ArrayList<VideoBean>()
                    // Null or empty data gives an empty list, which still reaches setResultData.
                    if (response.data?.data != null && response.data?.data!!.isNotEmpty()) {
                        for (data in response.data?.data!!) {
                            data.itemType = VideoAdapter.VH_VIDEO_SIMPLE
                            lists.add(data)
                        }
                    }

                    // Only the first page updates the tab text, with the server's total count.
                    if (page == 0) {
                        changeTabTitleTxtListener?.changeText("1", "${response.data?.count}")
                    }
                    copyData(lists)
                    // The server's id goes in as the second argument, or the current page when id
                    // is null.
                    setResultData(lists, response.data?.id ?: page, false)
                    mIsLoading = false
                    // Sends the new items to the player under a key suffixed with refreshEvent,
                    // the same string it was opened with.
                    if (postData) {
                        EventBus.getDefault().post(
                            MessageEvent(
                                "add_video_load_more_data_$refreshEvent",
                                VideoListLoadMoreEvent(lists)
                            )
                        )
                    }
                    // setScroll acts only after at least one load has succeeded.
                    mIsLoadingSuccess = true
                    setScroll()
                }
            })
    }

    fun setScroll(isDelay: Boolean = false) {
        val parent = parentFragment
        // All three must hold: a MyLikeFragment parent, a past successful load, and a visible tab.
        if (parent is MyLikeFragment && mIsLoadingSuccess && isVisibleToUser) {
            parent.handleHeightDelay()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation or resize changes sizes, so the parent height is recomputed.
        setScroll()
    }

    /**
     * Used as the EventBus type dealEvent checks and as the suffix on the scroll and load-more
     * keys, so it must match what VideoPlayActivity uses.
     */
    private var refreshEvent = "request_video_load_more_data_mine_like_video"


    /**
     * Each list item carries its data in detail; the fields are copied onto the item so that id
     * and user_id, which the click handler and the sync loop read, come from the nested detail.
     * is_city and isNeedBottomCom are always set false.
     */
    fun copyData(lists: MutableList<VideoBean>) {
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
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(ev: MessageEvent<RefreshEvent>) {
        // This literal equals the initial value of refreshEvent.
        if (ev.type == "request_video_load_more_data_mine_like_video") {
            // With fewer items than limit loaded, the list is taken as complete and no further
            // page is requested.
            if (mAdapter.data.size < limit) {
                return
            }
            getVideoListData(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in initData; it runs once per fragment, not per view.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        // Set before super so that a response arriving later is dropped in success.
        mIsDestroyView = true
        super.onDestroyView()
    }
}
