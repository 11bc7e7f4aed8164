/*
 * Shows the user's collected videos in a three-column grid. It loads pages of 20 from
 * getCollectionPublish and copies each item's nested detail up to the item itself before passing
 * the list to the base list code. Tapping a video opens VideoPlayActivity with the loaded list and
 * a tag string. That same tag keys the EventBus load-more request that comes back from the player
 * and the LiveDataBus scroll event. On a load-more request the next page is fetched and posted
 * back as a VideoListLoadMoreEvent. On a scroll event the grid jumps to the reported position and
 * copies follow, comment, share, like and collect state from the returned videos. EventBus
 * registration starts in initData and ends in onDestroy.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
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
import com.dy.njyp.mvp.ui.base.BaseListActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.MyGridLayoutManager
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.loadsirbase.EmptyCallback
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.kingja.loadsir.callback.Callback
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollectionVideoAllActivity : BaseListActivity<CommonPresenter>(), CommonContract.View {

    companion object {
        /**
         * Starts this screen with an empty Bundle, so the activity reads no extras.
         */
        @JvmStatic fun show(context: Context) {
            IntentUtil.redirect(context, CollectionVideoAllActivity::class.java, false, Bundle())
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the Dagger component with this activity as the CommonModule view, which injects
        // the presenter the base class is typed on.
        DaggerCommonComponent.builder().appComponent(appComponent)
                .commonModule(CommonModule(this)).build().inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The isRegistered guard stops a second register call, which EventBus rejects for a
        // subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        setStatusBar(R.color.c_ffffff)
        setBgColor(Color.parseColor("#ffffff"))
        setBaseTopTitle("视频收藏")
        // The limit must stay equal to the 20 hard-coded in getListData, because dealEvent decides
        // whether more pages exist by comparing the loaded count with this limit.
        setLimit(20)

        // The first load passes postData as false, so nothing is posted to the player until it
        // asks for more.
        getListData()
        observeScroll()
        // Only VH_VIDEO_SIMPLE rows respond, and getListData gives every loaded item that type.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            when (adapter.getItemViewType(position)) {
                VideoAdapter.VH_VIDEO_SIMPLE -> {
                    SensorDataManager.playVideo("用户主页-收藏-查看全部-视频列表")
                    val bean = mAdapter.data[position] as VideoBean
                    // Passes the whole adapter list and the tapped position. The final tag must
                    // match the event type in dealEvent and the LiveDataBus key in observeScroll,
                    // or the player's load-more and scroll-back events will not reach this screen.
                    VideoPlayActivity.show(
                            this@CollectionVideoAllActivity, bean.id, 0, false,
                            adapter.data as List<VideoBean>, position, false, false, 0, false,
                            "request_video_load_more_data_mine_collect_video")
                }
            }
        }
    }

    /**
     * postData is true only for pages the player requested, so the same converted page reaches
     * both the grid and the player.
     */
    private fun getListData(postData: Boolean = false) {
        RetrofitRequest.getCollectionPublish(page, 20)
                .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<VideoBean>>>(this, BaseResponse::class.java) {

                    override fun success(response: BaseResponse<ApiReturnResultBean<VideoBean>>) {
                        val list = ArrayList<VideoBean>()
                        // When data or its inner list is null or empty, an empty list still goes
                        // through copyData and setResultData.
                        if (null != response?.data && null != response.data.data) {
                            if (!response.data.data.isNullOrEmpty()) {
                                response?.data?.data?.forEach {
                                    it.itemType = VideoAdapter.VH_VIDEO_SIMPLE
                                    list.add(it)
                                }
                            }
                        }
                        // copyData has to run before setResultData, so the adapter and the player
                        // both see top-level id, play_url and user fields filled in.
                        copyData(list)
                        setResultData(list)
                        if (postData) {
                            // The event type is the prefix add_video_load_more_data_ followed by
                            // the shared tag, which the player side listens for.
                            EventBus.getDefault().post(MessageEvent(
                                    "add_video_load_more_data_request_video_load_more_data_mine_collect_video",
                                    VideoListLoadMoreEvent(list)))
                        }
                    }
                })
    }

    /**
     * Changes each bean in place by overwriting the listed top-level fields with the values from
     * detail. Any value the top level already had for those fields is lost, and fields not listed
     * keep their own values.
     */
    fun copyData(lists: List<VideoBean>) {
        lists.forEach {
            //收藏数据和视频数据不再同一层级，需要复制处理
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
            //差异化处理，去掉底部布局
            it.is_city = false
            it.isNeedBottomCom = false
        }
    }

    /**
     * Runs on the main thread because it changes page and starts a request that later updates the
     * adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<RefreshEvent>) {
        when (event.type) {
            "request_video_load_more_data_mine_collect_video" -> {
                // A total below one page, or one that is not a whole number of pages, means the
                // server has nothing more. For example, 14 or 30 loaded items against a limit of
                // 20 makes no request.
                if (mAdapter.data.size < limit || mAdapter.data.size % limit != 0) return
                // page is the same counter that refresh and load-more use, so advancing it here
                // also moves the page of their next request.
                page++
                getListData(true)
            }
        }
    }

    /**
     * 观察滚动位置
     */
    private fun observeScroll() {
        // The key joins return_scroll_video_list and the shared tag. observe is bound to this
        // activity's lifecycle, so no explicit removal is needed.
        LiveDataBus.getInstance().with("return_scroll_video_list" +
                "request_video_load_more_data_mine_collect_video",
                VideoScrollEvent::class.java).observe(this, Observer<VideoScrollEvent> {
            // A position equal to the item count still passes. For example, with 20 items a
            // position of 20 is scrolled to.
            if (mAdapter.data.size >= it!!.position) {
                mRecyclerView.scrollToPosition(it.position)
                if (null != it.videoData && !it.videoData.isEmpty()) {
                    // Each returned video is checked against every loaded one. Follow state is
                    // copied to every video by the same user_id, but the counts and flags are
                    // copied only when the id matches too.
                    for (bean in it.videoData) {
                        for (video in adapter.data as List<VideoBean>) {
                            if (bean.user_id == video.user_id) {
                                video.user_info.is_follow = bean.user_info.is_follow
                                if (bean.id == video.id) {
                                    video.comments = bean.comments
                                    video.sharetimes = bean.sharetimes
                                    video.is_favort = bean.is_favort
                                    video.favortimes = bean.favortimes
                                    video.is_collect = bean.is_collect
                                    video.collect_num = bean.collect_num
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun getEmptCallback(): Callback {
        return EmptyCallback()
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // Returns the existing adapter on later calls, so listeners set in initData stay on the
        // instance the list uses.
        if (mAdapter != null) return mAdapter
        mAdapter = VideoAdapter(ArrayList())
        return mAdapter
    }

    private var mMyGridLayoutManager: MyGridLayoutManager? = null
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Each call makes a new three-column manager and keeps it in the field, which replaces any
        // earlier one.
        mMyGridLayoutManager = MyGridLayoutManager(this, 3)
        return mMyGridLayoutManager!!
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        var decor: GridItemDecor = GridItemDecor()
        // Sets the grid spacing to 2dp, converted to pixels for the current screen.
        decor.setMargin(ComExt.dp2px(2))
        return decor
    }

    override fun pageAutoAdd(): Boolean {
        return true
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.activity_collection_video_all
    }

    /**
     * Left empty, so the presenter's loading calls show nothing on this screen.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Presenter messages are shown as a snackbar.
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

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    /**
     * Refresh reuses getListData with postData false and whatever page value the base class holds.
     */
    override fun onChildOnRefresh() {
        getListData()
    }

    /**
     * Like refresh, this does not post to the player, because only dealEvent sets postData.
     */
    override fun onChildOnLoadMore() {
        getListData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData, so the bus holds no reference to this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this)
    }

}
