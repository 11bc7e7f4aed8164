/*
 * Shows the videos returned by RetrofitRequest.getCollectionPublish as a three-column grid,
 * fetching 20 items per page. Each response item has its nested detail fields copied onto its
 * top-level fields before the list goes to setResultData, and the grid's container is then resized
 * to fit its content. Tapping a video opens VideoPlayActivity with the loaded list. The player
 * asks for more items by posting a MessageEvent of the matching type, which dealEvent answers by
 * fetching the next page and posting it back over EventBus. Scroll position and changed counts
 * come back over a LiveDataBus channel and are merged into the adapter's items.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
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
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.MyGridLayoutManager
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.loadsirbase.EmptyCollectCallback
import com.dy.njyp.widget.loadsirbase.TopLoadingCallback
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadSir
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Most CommonContract.View callbacks are left empty; the list behaviour comes from the
 * BaseListFragment hooks overridden below.
 */
class MyCollectVideoFragment : BaseListFragment<CommonPresenter>(), CommonContract.View {

    override fun setupFragmentComponent(appComponent: AppComponent) {
        // Builds the Dagger graph with CommonModule bound to this view, so the injected
        // CommonPresenter talks back to this fragment.
        DaggerCommonComponent.builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mBaseLoadService?.loadLayout
        // EventBus throws if a subscriber is registered twice, so the check keeps a repeated
        // initData call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Kept equal to the page size of 20 requested in getListData, because handleHeight and
        // dealEvent compare page sizes against limit.
        limit = 20
        getListData()

        observeScroll()

        // Every item this fragment loads is tagged VH_VIDEO_SIMPLE, so in practice each tap on a
        // video opens the player.
        mAdapter.setOnItemClickListener(OnItemClickListener { adapter, _, position ->
            if (adapter.getItemViewType(position) == VideoAdapter.VH_VIDEO_SIMPLE) {
                // 点击视频 神策埋点 用户主页-收藏-查看全部-视频
                SensorDataManager.playVideo("用户主页-收藏-查看全部-视频列表")
                val videoData = mAdapter.data[position] as VideoBean
                // The refreshEvent string is the same type dealEvent matches, and it is the suffix
                // of the LiveDataBus key, which ties the player back to this list.
                VideoPlayActivity.show(
                    mContext,
                    videoData.id,
                    0,
                    false,
                    adapter.data as List<VideoBean>,
                    position,
                    false,
                    false,
                    0,
                    isNeedLoadDetail = false,
                    refreshEvent = "request_video_load_more_data_mine_collect_video"
                )
            }
        })
    }

    private var mMyGridLayoutManager: MyGridLayoutManager? = null

    /**
     * Holds the size of the most recent page, which dealEvent reads to decide whether another page
     * can exist.
     */
    private var lastPageSize = 0

    /**
     * postData is true only when the player requested the page, and then the new items are
     * forwarded to it as well.
     */
    private fun getListData(postData: Boolean = false) {
        RetrofitRequest
            .getCollectionPublish(page, 20)
            .subscribe(object :
                Callbackbserver<BaseResponse<ApiReturnResultBean<VideoBean>>>(
                    mContext,
                    BaseResponse::class.java
                ) {
                override fun success(response: BaseResponse<ApiReturnResultBean<VideoBean>>) {
                    val lists : ArrayList<VideoBean> = ArrayList()
                    // A null or empty data list gives an empty result that still runs through
                    // setResultData and handleHeight, and it sets lastPageSize to 0.
                    if (response.data?.data != null && response.data?.data!!.isNotEmpty()) {
                        for (bean in response.data?.data!!) {
                            bean.itemType = VideoAdapter.VH_VIDEO_SIMPLE
                            lists.add(bean)
                        }
                    }

                    // Runs before setResultData so that the adapter and any forwarded list already
                    // carry the flattened fields.
                    copyData(lists)

                    lastPageSize = lists.size
                    setResultData(lists)
                    if (postData) {
                        // 向viewPager发送更多数据
                        EventBus.getDefault().post(
                            MessageEvent(
                                "add_video_load_more_data_request_video_load_more_data_mine_collect_video",
                                VideoListLoadMoreEvent(lists)
                            )
                        )
                    }

                    handleHeight(lists)
                }
            })
    }

    /**
     * On the first page, load-more is enabled for content shorter than the screen only when a full
     * page came back. After the next layout pass, the RecyclerView is measured without constraints
     * and the refresh layout is sized to that height. For example, a first page of 8 items gets
     * 60dp added, while a first page of 20 items, or any later page, gets the measured height
     * only.
     */
    fun <L> handleHeight(lists: List<L>) {
        if (page == 1) {
            mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(lists.size >= limit)
        }

        // Posting defers the measurement until the adapter's new items have been laid out.
        mRecyclerView.post {
            mRecyclerView.measure(
                View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                ), View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
            )
            mSwipeRefreshLayout.layoutParams.height = mRecyclerView.measuredHeight + if (page == 1 && lists.size < limit) {
                MvpUtils.dip2px(60f)
            } else {
                0
            }
            mRecyclerView.requestLayout()
        }
    }

    /**
     * Overwrites each bean's top-level fields with the values in its detail object and forces
     * is_city and isNeedBottomCom to false, so the item can be displayed and played like a plain
     * video.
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
     * Delivered on the main thread because it starts a request and changes page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<RefreshEvent>) {
        if ("request_video_load_more_data_mine_collect_video" == event.type) {
            // ViewPager滑动底部加载更多通知
            if (lastPageSize < limit) { //判断分页是否为空
                return
            }
            // page is raised before the request because getListData reads it directly.
            page++
            getListData(true)
        }
    }


    private fun observeScroll() {
        // The observer is tied to this fragment's lifecycle, so it stops when the fragment is
        // destroyed.
        LiveDataBus.getInstance()
            .with(
                "return_scroll_video_list" + "request_video_load_more_data_mine_collect_video",
                VideoScrollEvent::class.java
            )
            .observe(this, Observer<VideoScrollEvent> { event ->
                if (mAdapter.data.size >= event.position) {
                    // Scrolls the grid to the item the player reached before merging the player's
                    // changes.
                    mRecyclerView.scrollToPosition(event.position)

                    if (event.videoData != null && event.videoData.isNotEmpty()) {
                        // For each video sent back, every adapter item by the same user_id takes
                        // its follow state, and the item with the same id also takes its comment,
                        // share, like and collect values.
                        for (bean in event.videoData) {
                            val moreData = getAdapter().data
                            for (fbean in moreData as List<VideoBean>) {
                                if (bean.user_id == fbean.user_id) {
                                    fbean.user_info.is_follow = bean.user_info.is_follow
                                    if (bean.id == fbean.id) {
                                        fbean.comments = bean.comments
                                        fbean.sharetimes = bean.sharetimes
                                        fbean.is_favort = bean.is_favort
                                        fbean.favortimes = bean.favortimes
                                        fbean.is_collect = bean.is_collect
                                        fbean.collect_num = bean.collect_num
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }


    override fun getExtLayoutRes(): Int {
        return R.layout.activity_collection_video_all
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // The adapter is created on first use and reused afterwards.
        if (mAdapter == null) {
            mAdapter = VideoAdapter(ArrayList())
        }
        return mAdapter
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Creates a three-column manager on every call and keeps the latest one in
        // mMyGridLayoutManager.
        mMyGridLayoutManager = MyGridLayoutManager(mContext, 3)
        return mMyGridLayoutManager!!
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val decor = GridItemDecor()
        // Sets a 2dp gap between grid cells.
        decor.setMargin(ComExt.dp2px(2))
        return decor
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onChildOnRefresh() {
        // Loads whatever page the base class currently holds.
        getListData()
    }

    override fun onChildOnLoadMore() {
        // Pages forward through the base class, since isPageAutoAdd returns true.
        getListData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration made in initData.
        EventBus.getDefault().unregister(this)
    }

    override fun isPageAutoAdd(): Boolean {
        return true
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun setData(data: Any?) {
    }

    /**
     * 初始化状态布局管理者
     */
    override fun initStatusView(target: Any?) {
        // Starts in the top-loading state and can switch to the empty-collect state; a reload tap
        // is routed to onNetReload.
        mBaseLoadService = LoadSir.Builder()
            .addCallback(TopLoadingCallback())
            .addCallback(EmptyCollectCallback())
            .setDefaultCallback(TopLoadingCallback::class.java)
            .build()
            .register(target, Callback.OnReloadListener { onNetReload(it) })
    }

    override fun getEmptCallback(): Callback {
        return EmptyCollectCallback()
    }

    companion object {
        /**
         * Opens this fragment through IntentUtil.redirect with an empty Bundle.
         */
        fun show(context: Context?) {
            IntentUtil.redirect(
                context,
                MyCollectVideoFragment::class.java,
                false,
                Bundle()
            )
        }
    }

}
