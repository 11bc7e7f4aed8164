/*
 * Shows one topic's videos in a three-column grid, 20 per request, and opens the player when a
 * tile is tapped. Each response item is flattened from its nested detail into its own fields
 * before it reaches the list. The player and this fragment share the key
 * "request_video_load_more_data_topic_detail_video". Over EventBus the player asks for more pages
 * and gets them back. Over LiveDataBus it sends back its scroll position and changed counters.
 * EventBus registration in initData must be paired with the unregister in onDestroy.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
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
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.loadsirbase.ErrorCallback
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.dy.njyp.widget.loadsirbase.WhiteCallback
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.kingja.loadsir.callback.Callback
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent

import java.net.ConnectException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 话题详情视频列表页面
 */
class TopicDetailFragment(
    var talkId: String = "",
    var talkName: String = "",
    var isEvent: String = "",
) : com.dy.njyp.mvp.ui.base.BaseListFragment<CommonPresenter>(), CommonContract.View {

    override fun hideLoading() {
    }

    override fun showLoading() {

    }

    /**
     * Builds the Dagger graph with this fragment as the CommonContract view, so the injected
     * presenter can call back into it.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    /**
     * Empty results show the blank WhiteCallback page.
     */
    override fun getEmptCallback(): Callback {
        return WhiteCallback()
    }

    override fun initData(savedInstanceState: Bundle?) {
        LogUtils.debugInfo("mBaseLoadService.currentCallback=" + mBaseLoadService.currentCallback)
        // The check keeps a repeated initData from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)//注册到事件主线
        }
        setBgColor(Color.parseColor("#ffffff"))
        // Only simple video tiles open the player. It receives the whole current list, the tapped
        // index and the shared key, so it can page through and ask this fragment for more.
        adapter.setNoDoubleItemClickListener { adapter, _, position ->
            if (adapter.getItemViewType(position) == VideoAdapter.VH_VIDEO_SIMPLE) {
                val data = adapter.data.get(position) as VideoBean
                VideoPlayActivity.show(
                        requireActivity(),
                        data.id,
                        0,
                        false,
                        adapter.data as List<VideoBean>,
                        position,
                        false,
                        false,
                        0,
                        false,
                        "request_video_load_more_data_topic_detail_video"
                )
                SensorDataManager.playVideo()
            }
        }
        // The first page is loaded before scroll observing starts; both are bound to this
        // fragment's lifecycle.
        getVideoListData()
        observeScroll()
    }

    /**
     * Requests page number page (kept by the base list fragment) for talkId. postData is true only
     * when the player asked for more, so the new items are also posted back to it.
     */
    private fun getVideoListData(postData: Boolean = false) {
        RetrofitRequest.getTalkVideo(page, 20, talkId)
                .subscribe(object :
                        Callbackbserver<BaseResponse<ApiReturnResultBean<VideoBean>>>(
                                context,
                                BaseResponse::class.java
                        ) {
                    override fun success(t: BaseResponse<ApiReturnResultBean<VideoBean>>) {
                        val data = ArrayList<VideoBean>()
                        // A null or empty list leaves data empty. The empty list is still passed
                        // to setResultData and, if requested, posted to the player.
                        if (t.data?.data != null && !t.data?.data?.isEmpty()!!) {
                            t.data?.data?.let {
                                it.forEach {
                                    // Setting the item type makes the click handler accept these
                                    // tiles. isLikeIcon is set here, but copyData later overwrites
                                    // it from detail.
                                    it.itemType = VideoAdapter.VH_VIDEO_SIMPLE
                                    it.isLikeIcon = false
                                    data.add(it)
                                }
                            }
                        }
                        // Flattening must run before setResultData so the adapter binds the
                        // top-level fields.
                        copyData(data)
                        // The second argument is the response's id, or 0 when data or id is
                        // missing.
                        setResultData(data, t.data?.id ?: 0)
                        if (postData) {
                            // The reply type is the request key with "add_video_load_more_data_"
                            // in front, so only the player instance using this key picks it up.
                            EventBus.getDefault().post(
                                    MessageEvent(
                                            "add_video_load_more_data_request_video_load_more_data_topic_detail_video",
                                            VideoListLoadMoreEvent(data)
                                    )
                            )
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Only connection failures switch to the error page. Any other error
                        // leaves the current page and list as they are.
                        if (e is ConnectException) {
                            PostUtil.postCallbackDelayed(
                                    mBaseLoadService,
                                    ErrorCallback::class.java
                            )
                        }
                    }
                })
    }

    /**
     * Changes each bean in place by copying its nested detail fields onto the bean. detail must be
     * non-null on every item. is_city and isNeedBottomCom are always forced to false, whatever
     * detail holds.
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
        }
    }

    /**
     * Runs on the main thread, so the request and the list changes happen on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<RefreshEvent>) {
        when (event.type) {
            "request_video_load_more_data_topic_detail_video" -> {
                // If the list holds fewer items than limit, the first page was already short and
                // no request is made. For example, if limit were 20 and 15 items were loaded,
                // nothing is sent back to the player.
                if (mAdapter.data.size < limit) {
                    return
                }
                getVideoListData(true)
            }
        }
    }

    private fun observeScroll() {
        // The channel name is the scroll prefix plus the shared key, matching what the player
        // publishes for this list.
        LiveDataBus.getInstance().with(
                "return_scroll_video_list" + "request_video_load_more_data_topic_detail_video",
                VideoScrollEvent::class.java
        ).observe(this, Observer<VideoScrollEvent> { t ->
            if ((mAdapter.data.size >= t.position)) {
                mRecyclerView.scrollToPosition(t.position)

                if (t.videoData.isNullOrEmpty())
                    return@Observer
                // Compares every returned item with every list item. Follow state is copied to all
                // items by the same user_id. Comment, share, like and collect counts are copied
                // only when the video id matches too.
                for (item in t.videoData) {
                    (adapter.data as List<VideoBean>).forEach {
                        if (item.user_id == it.user_id) {
                            it.user_info.is_follow = item.user_info.is_follow
                            if (item.id == it.id) {
                                it.comments = item.comments
                                it.sharetimes = item.sharetimes
                                it.is_favort = item.is_favort
                                it.favortimes = item.favortimes
                                it.is_collect = item.is_collect
                                it.collect_num = item.collect_num
                            }
                        }
                    }
                }
            }
        })
    }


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
     * Refresh and load-more make the same call. Which page is fetched depends only on the page
     * value kept by the base class.
     */
    override fun onChildOnRefresh() {
        getVideoListData()
    }

    override fun onChildOnLoadMore() {
        getVideoListData()
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // The adapter is created once and reused, so later calls return the same list data.
        if (mAdapter == null) {
            mAdapter =
                    VideoAdapter(arrayListOf())
        }
        return mAdapter
    }


    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 3)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        // A 2dp margin between the grid's tiles.
        val mDividerItemDecoration = GridItemDecor()
        mDividerItemDecoration.setMargin(ComExt.dp2px(2))
        return mDividerItemDecoration!!
    }

    override fun onDestroy() {
        // Pairs with the register call in initData, so a destroyed fragment stops receiving
        // load-more requests.
        super.onDestroy()
        EventBus.getDefault().unregister(this)//取消注册到事件主线
    }
}
