/*
 * Shows a three-column grid of videos made with one audio track (audio_id), fetched 20 per page,
 * with order "2" picking the like-video event key and any other order the release-video key. Each
 * fetched page is flattened by copyData before being handed to the list base class. Tapping a
 * video opens the player with the whole list. The player then drives paging over EventBus through
 * dealEvent, which fetches the next page and posts it back. Results come back over LiveDataBus as
 * scroll and counter sync. initData must register with EventBus before any player request can
 * arrive, and onDestroy unregisters.
 */
package com.dy.njyp.mvp.ui.activity.home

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
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.loadsirbase.ErrorCallback
import com.dy.njyp.widget.loadsirbase.WhiteCallback
import com.dy.njyp.widget.loadsirbase.PostUtil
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
 * The constructor defaults give order "0" and an empty audio_id. order must parse as an integer,
 * since every request calls toInt on it.
 */
@Suppress("LABEL_NAME_CLASH")
class TopicDetailMusicFragment(
    var order: String = "0",
    var audio_id: String = ""
) : BaseListFragment<CommonPresenter>(), CommonContract.View {
    /**
     * The empty state is shown with WhiteCallback instead of the base class default.
     */
    override fun getEmptCallback(): Callback = WhiteCallback()

    /**
     * Dagger injection builds the CommonPresenter with this fragment as the CommonContract.View.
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
     * Setup order matters: the EventBus registration, the click listener and both LiveDataBus
     * observers are in place by the end of this method, so the player's later events reach this
     * fragment. The isRegistered guard keeps a repeated initData from registering twice.
     */
    override fun initData(savedInstanceState: Bundle?) {
        LogUtils.debugInfo("mBaseLoadService.currentCallback=${mBaseLoadService.currentCallback}")
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setBgColor(Color.parseColor("#ffffff"))

        adapter.setNoDoubleItemClickListener { baseQuickAdapter, view, i ->
            when (baseQuickAdapter.getItemViewType(i)) {
                // Only VH_VIDEO_SIMPLE items open the player; getVideoListData tags every fetched
                // bean with that type, so in practice every tile responds.
                VideoAdapter.VH_VIDEO_SIMPLE -> {
                    val videoBean = baseQuickAdapter.data[i] as VideoBean
                    val id = videoBean.id
                    val list: List<VideoBean> = baseQuickAdapter.data as List<VideoBean>
                    // The player gets the full adapter list and the tapped index. The final key
                    // tells it which event name to use when it asks for more data, and it matches
                    // the key dealEvent and observeScroll listen for.
                    VideoPlayActivity.show(
                        requireActivity(),
                        id,
                        0,
                        false,
                        list,
                        i,
                        false,
                        false,
                        0,
                        false,
                        if (order == "2") {
                            "request_video_load_more_data_topic_music_like_video"
                        } else {
                            "request_video_load_more_data_topic_music_release_video"
                        } // 设置该模块下，避免eventBus 数据乱窜
                    )
                }
            }
        }

        getVideoListData()

        observeRefresh()
        observeScroll()
    }

    /**
     * postData is true only when dealEvent requests a page for the player; list refresh and
     * load-more call it with false.
     */
    private fun getVideoListData(postData: Boolean = false) {
        RetrofitRequest.getMusicVideoList(page, 20, audio_id, order.toInt())
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<VideoBean>>>(
                context,
                BaseResponse::class.java
            ) {
                override fun success(baseResponse: BaseResponse<ApiReturnResultBean<VideoBean>>) {
                    val list: MutableList<VideoBean> = mutableListOf()
                    // A null body or empty data still produces an empty list, which is passed on
                    // so the base class can end loading or show the empty state.
                    if (baseResponse.data != null) {
                        if (!baseResponse.data?.data.isNullOrEmpty()) {
                            baseResponse.data?.data!!.forEach {
                                it.itemType = VideoAdapter.VH_VIDEO_SIMPLE
                                it.isLikeIcon = true
                                list.add(it)
                            }
                        }
                    }
                    // copyData runs after the loop, so its isLikeIcon = (order == "2") overwrites
                    // the true set just above; for order "0" the final value is false.
                    copyData(list)
                    setResultData(list)

                    // The posted type is the prefix "add_video_load_more_data_" followed by the
                    // same key the player used, so only the player session for this tab appends
                    // the page.
                    if (postData) {
                        /**
                         * 通知外面的eventType中，视频列表类型的，增加数据
                         */
                        EventBus.getDefault().post(
                            MessageEvent(
                                "add_video_load_more_data_${if (order == "2") {
                                    "request_video_load_more_data_topic_music_like_video"
                                } else {
                                    "request_video_load_more_data_topic_music_release_video"
                                }}",
                                VideoListLoadMoreEvent(list)
                            )
                        )
                    }
                }

                // Only a ConnectException switches the page to ErrorCallback; any other error
                // leaves the current view as it is.
                override fun onError(throwable: Throwable) {
                    if (throwable is ConnectException) {
                        // 网络错误
                        PostUtil.postCallbackDelayed(
                            mBaseLoadService,
                            ErrorCallback::class.java
                        )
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

    override fun hideLoading() {

    }

    override fun showLoading() {

    }

    override fun setData(data: Any?) {

    }

    /**
     * Starts true and follows onHiddenChanged. observeScroll uses it so a hidden tab does not
     * scroll or patch its items.
     */
    var isVisibleToUser = true

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isVisibleToUser = !hidden
    }

    /**
     * Refresh and load-more both fetch with the current page. This class does not change page
     * here; dealEvent increments it itself.
     */
    override fun onChildOnRefresh() {
        getVideoListData()
    }

    override fun onChildOnLoadMore() {
        getVideoListData()
    }

    /**
     * The adapter is created once, lazily, and the same instance is returned on every later call.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = VideoAdapter(mutableListOf())
        }
        return mAdapter!!
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(context, 3)
    /**
     * Each grid cell gets a 3dp margin, converted to pixels.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration = GridItemDecor().apply {
        margin = ComExt.dp2px(3)
    }


    /**
     * 将 detail 中的字段复制到外层视频model
     */
    fun copyData(lists: List<VideoBean>) {
        // The list UI reads the outer VideoBean fields, so each field is copied up from detail.
        // isLikeIcon, is_city and isNeedBottomCom are set here rather than copied.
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
            it.isLikeIcon = order == "2"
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
     * 监听事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(messageEvent: MessageEvent<RefreshEvent>) {
        // Only order "2" answers the like-video key and any other order the release-video key,
        // matching the keys used by the click listener and observeScroll.
        if (messageEvent.type == "request_video_load_more_data_topic_music_like_video" && order == "2") {
            // For example, if limit is 20 and the first page returned 12 items, the adapter holds
            // 12, so no further page is requested for the player.
            if (mAdapter.data.size < limit) {
                // 不是一页的满数
                return
            }
            // page is incremented before the fetch, so the request asks for the next page and not
            // the one already shown.
            page++
            getVideoListData(true)
        }

        // This branch mirrors the one above for the release-video key and any order other than
        // "2".
        if (messageEvent.type == "request_video_load_more_data_topic_music_release_video" && order != "2") {
            if (mAdapter.data.size < limit) {
                // 不是一页的满数
                return
            }
            page++
            getVideoListData(true)
        }
    }

    override fun isPageAutoAdd(): Boolean {
        return true
    }

    /**
     * 监听LiveDataBus滚动同步事件
     */
    private fun observeScroll() {
        // The key is chosen the same way as in the click listener and dealEvent, so the sync only
        // reaches the tab that opened the player.
        val eventType =
            if (order == "2") "request_video_load_more_data_topic_music_like_video" else "request_video_load_more_data_topic_music_release_video"
        // The observer is bound to this fragment's lifecycle, so LiveData stops delivering once
        // the fragment is destroyed.
        LiveDataBus.getInstance()
            .with("return_scroll_video_list$eventType", VideoScrollEvent::class.java)
            .observe(this@TopicDetailMusicFragment, Observer {
                // The position is checked against the adapter size before scrolling.
                if (mAdapter.data.size >= it.position && isVisibleToUser) {
                    // 该用户未退出，处于当前页面才同步信息
                    mRecyclerView.scrollToPosition(it.position)
                    // Follow state is copied to every item by the same user_id. Comment, share,
                    // favourite and collect counters are copied only to the item with the same
                    // video id.
                    if (!it.videoData.isNullOrEmpty()) {
                        for (bean in it.videoData!!) {
                            for (bean1 in adapter.data as MutableList<VideoBean?>) {
                                if (bean!!.user_id == bean1!!.user_id) {
                                    bean1.user_info.is_follow = bean.user_info.is_follow
                                    if (bean.id == bean1.id) {
                                        bean1.comments = bean.comments
                                        bean1.sharetimes = bean.sharetimes
                                        bean1.is_favort = bean.is_favort
                                        bean1.favortimes = bean.favortimes
                                        bean1.is_collect = bean.is_collect
                                        bean1.collect_num = bean.collect_num
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registration in initData; without it EventBus would
        // keep a reference to the destroyed fragment.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 监听需要刷新的页面
     */
    private fun observeRefresh() {
        // Either refresh key triggers the same baseRefresh, so a change posted for the user's own
        // videos or likes reloads this grid.
        LiveDataBus.getInstance()
            .with("refresh_page_mine_video", RefreshEvent::class.java)
            .observe(this@TopicDetailMusicFragment, Observer {
                baseRefresh()
            })
        LiveDataBus.getInstance()
            .with("refresh_page_mine_like", RefreshEvent::class.java)
            .observe(this@TopicDetailMusicFragment, Observer {
                baseRefresh()
            })
    }

}
