/*
 * Shows a three-column grid of one user's videos: published videos when dataType is "0", liked
 * videos for any other value, fetched 20 per request through RetrofitRequest. initData wires item
 * taps to VideoPlayActivity, loads the first page and subscribes to the EventBus and LiveDataBus
 * channels. Refresh and load-more both go through getVideoListData, which uses mIsLoading to allow
 * one request at a time, fills the adapter's own list, advances page and toggles the footer. The
 * play screen asks for more items with an EventBus message keyed by the same string handed to it.
 * It reports its position and updated counts on a LiveDataBus channel built from that key, and
 * this fragment applies them to its items.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.BaseListenerImp
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.VideoAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.VideoScrollEvent
import com.dy.njyp.mvp.http.BaseObserver
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.video.VideoPlayActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.listeners.ChangeTabTitleTxtListener
import com.dy.njyp.widget.MyGridLayoutManager
import com.dy.njyp.widget.setNoDoubleItemChildClickListener
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.loadsirbase.EmptyVideoListCallback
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
 * 个人中心发布视频
 */
class NewMyVideoListFragment(var dataType: String = "0",var  userId:String = "" ,var isNeedMore:Boolean = false) :BaseListFragment<CommonPresenter>(), CommonContract.View {

    /**
     * Builds the Dagger common component with this fragment as its CommonContract view and injects
     * this fragment's dependencies.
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
     * Empty-state page for the load service; getVideoListData switches to this same callback class
     * whenever the adapter list ends up empty.
     */
    override fun getEmptCallback(): Callback? {
        return EmptyVideoListCallback()
    }

    /**
     * Holds the host activity only when it implements the listener; otherwise it stays null.
     */
    var changeTabTitleTxtListener: ChangeTabTitleTxtListener?=null

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // A host that does not implement the listener is accepted; only a debug line is
            // logged.
            if(activity is ChangeTabTitleTxtListener){
                changeTabTitleTxtListener = activity
            }else{
                LogUtils.debugInfo("没有实现，可以不用---must implement OnArticleSelectedListener")
            }
        }catch (e:Exception){
            LogUtils.debugInfo("没有---must implement OnArticleSelectedListener")
        }
    }

    /**
     * True from the moment a request starts until its onNext or onError runs; any getVideoListData
     * call in between returns at once, so overlapping triggers send one request.
     */
    private var mIsLoading: Boolean = false//借鉴输入框架使用的need,来解决首次请求两次问题
    // The system re-creates a saved page through the no-argument constructor; initData takes the
    // values back from the arguments.
    init {
        arguments = Bundle().apply { putString("dataType", dataType); putString("userId", userId); putBoolean("isNeedMore", isNeedMore) }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Reads back the three keys written in init; the current field values serve as fallbacks
        // when a key is absent.
        arguments?.let { dataType = it.getString("dataType", dataType); userId = it.getString("userId", userId); isNeedMore = it.getBoolean("isNeedMore", isNeedMore) }
        LogUtils.debugInfo("mBaseLoadService.currentCallback="+mBaseLoadService.currentCallback)
        // 适用于消息通知
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check prevents a second registration, which EventBus rejects with
            // an exception; onDestroy unregisters.
            EventBus.getDefault().register(this)
        }
        setBgColor(Color.parseColor("#ffffff"))
        // Pull-to-refresh is off; reloads come from baseRefresh in initData, refresh() and the two
        // LiveDataBus refresh channels.
        mSwipeRefreshLayout.setEnableRefresh(false)

        // VH_VIDEO_SIMPLE 和 VH_VIDEO_SIMPLE_REFUSE 两种条目都打开视频播放页
        (getAdapter() as BaseListenerImp).setNoDoubleItemClickListener { adapter, _, position ->
            when (adapter.getItemViewType(position)) {
                // Passes the whole adapter list and the tapped position so the play screen can
                // page through the same videos. userId must be a decimal integer string, because
                // Integer.parseInt throws on anything else, including the empty default. The final
                // argument is the EventBus type that dealEvent listens for.
                VideoAdapter.VH_VIDEO_SIMPLE -> {
                    VideoPlayActivity.show(
                        requireActivity(),
                        (adapter.data.get(position) as VideoBean).id,
                        Integer.parseInt(userId),
                        false,
                        adapter.data as List<VideoBean>,
                        position,
                        false,
                        isNeedMore,
                        0,
                        false,
                        if(dataType == "0")"request_video_load_more_data_mine_video"
                        else "request_video_load_more_data_mine_like_video"
                    )
                }

                // Same call as the branch above for refused items; taps on any other view type do
                // nothing.
                VideoAdapter.VH_VIDEO_SIMPLE_REFUSE -> {
                    VideoPlayActivity.show(
                        requireActivity(),
                        (adapter.data.get(position) as VideoBean).id,
                        Integer.parseInt(userId),
                        false,
                        adapter.data as List<VideoBean>,
                        position,
                        false,
                        isNeedMore,
                        0,
                        false,
                        if(dataType == "0")"request_video_load_more_data_mine_video"
                        else "request_video_load_more_data_mine_like_video"
                    )
                }
            }
        }
        // 单独调用子控件
        (getAdapter() as BaseListenerImp).setNoDoubleItemChildClickListener { _, _, _ -> }
        // First load, then the LiveDataBus observers; both observers are tied to this fragment's
        // lifecycle.
        baseRefresh()
        observeRefresh()
        observeScroll()
    }

    /**
     * Lets the parent or host reload this list from outside.
     */
    fun refresh(){
        baseRefresh()
    }
    /**
     * Creates the adapter once and returns the same instance afterwards; its data list is the one
     * getVideoListData clears and appends to.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = VideoAdapter(ArrayList())
        }
        return mAdapter
    }
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // A new manager is created on each call and stored, because observeScroll looks up item
        // views through the stored instance.
        mMyGridLayoutManager = MyGridLayoutManager(context,3)
        return mMyGridLayoutManager!!
    }

    fun setFooter(isVisible:Boolean){
        // The title is updated only while the fragment's view exists. This is called after a response arrives.
        view?.findViewById<TextView>(R.id.tv_classics_title)?.visibility = if(isVisible)View.VISIBLE else View.GONE
        // A shown footer means the last page was short, so load-more is turned off when the
        // content does not fill the screen. For example, 12 returned items give 12 < 20, which
        // shows the footer and passes false here.
        mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(!isVisible)
    }

    private  var mMyGridLayoutManager : MyGridLayoutManager?= null
    /**
     * Defaults to true, so a fragment that never receives a visibility hint is treated as visible.
     */
    var isVisibleToUser = true
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        setScroll()
    }

    fun setScroll(){
        // Only a visible child hosted in NewMineFragment asks the parent to recompute height. This
        // runs after every loaded page and on each visibility change.
        if( parentFragment is NewMineFragment &&isVisibleToUser){
            (parentFragment as NewMineFragment).updateHeight()
        }
    }




    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }


    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }


    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun setData(data: Any?) {

    }

    override fun killMyself() {

    }

    /**
     * Refresh and load-more share one loader; which page is fetched depends on the page value kept
     * by the base list.
     */
    override fun onChildOnRefresh() {
        getVideoListData()
    }

    override fun onChildOnLoadMore() {
        getVideoListData()
    }

    /**
     * postData is true only for requests from dealEvent; it keeps the current items even when page
     * is 1, so the play screen's list is not cleared under it.
     */
    private fun getVideoListData(postData: Boolean = false){
        if(dataType == "0"){
            if (mIsLoading) return
            mIsLoading = true
            RetrofitRequest.getVideoList(page,
                20,
                this.userId
            )
                .subscribe(
                    object : BaseObserver<BaseResponse<com.dy.njyp.mvp.model.entity.ApiReturnResultBean<VideoBean>>>(context, BaseResponse::class.java) {
                        override fun onNext(response: BaseResponse<com.dy.njyp.mvp.model.entity.ApiReturnResultBean<VideoBean>>) {
                            mIsLoading = false
                            // A missing payload becomes an empty list, which also counts as a
                            // short page below.
                            val list = response.data?.data ?: ArrayList()
                            val data = mAdapter.data as MutableList<VideoBean>
                            // The first page replaces the list; later pages append.
                            if (page == 1 && !postData) data.clear()
                            data.addAll(list)
                            mAdapter.notifyDataSetChanged()
                            // page advances only on success; onError leaves it as it was, so the
                            // next attempt asks for the same page.
                            page++
                            mSwipeRefreshLayout.finishRefresh()
                            mSwipeRefreshLayout.finishLoadMore()
                            setFooter(list.size < 20)
                            // Chooses between the empty page and the list after every response,
                            // including load-more responses.
                            if (data.isEmpty()) {
                                mBaseLoadService.showCallback(EmptyVideoListCallback::class.java)
                            } else {
                                mBaseLoadService.showSuccess()
                            }
                            setScroll()
                        }

                        // A failure only releases the guard and stops the refresh and load-more
                        // indicators; no message is shown and the list is unchanged.
                        override fun onError(e: Throwable) {
                            mIsLoading = false
                            mSwipeRefreshLayout.finishRefresh()
                            mSwipeRefreshLayout.finishLoadMore()
                        }
                    }
                )

        }else{
            if (mIsLoading) return
            mIsLoading = true
            RetrofitRequest.getLikeVideos(page,
                20,
                this.userId
            )
                .subscribe(
                    object : BaseObserver<BaseResponse<com.dy.njyp.mvp.model.entity.ApiReturnResultBean<VideoBean>>>(context, BaseResponse::class.java) {
                        override fun onNext(response: BaseResponse<com.dy.njyp.mvp.model.entity.ApiReturnResultBean<VideoBean>>) {
                            mIsLoading = false
                            val list = response.data?.data ?: ArrayList()
                            // 点赞列表的数据在 detail 中
                            copyData(list)
                            val data = mAdapter.data as MutableList<VideoBean>
                            if (page == 1 && !postData) data.clear()
                            data.addAll(list)
                            mAdapter.notifyDataSetChanged()
                            page++
                            mSwipeRefreshLayout.finishRefresh()
                            mSwipeRefreshLayout.finishLoadMore()
                            setFooter(list.size < 20)
                            if (data.isEmpty()) {
                                mBaseLoadService.showCallback(EmptyVideoListCallback::class.java)
                            } else {
                                mBaseLoadService.showSuccess()
                            }
                            setScroll()
                        }

                        override fun onError(e: Throwable) {
                            mIsLoading = false
                            mSwipeRefreshLayout.finishRefresh()
                            mSwipeRefreshLayout.finishLoadMore()
                        }
                    }
                )

        }


    }
    /**
     * Overwrites each item's top-level fields in place with the values from its detail object,
     * then forces is_city and isNeedBottomCom to false.
     */
    fun copyData(lists : List<VideoBean>){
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

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    /**
     * 消息接受
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<RefreshEvent>) {
        // The play screen reached the end of its list and asks for more; only the tab whose
        // dataType matches the event type responds. A list smaller than limit is treated as having
        // nothing more to fetch.
        if ("request_video_load_more_data_mine_video" == event.getType()&&dataType == "0") {
           if(mAdapter.data.size < limit)return
            getVideoListData(true)
        }
        // This check needs dataType to be exactly "1", while the loader treats any value other
        // than "0" as the liked list.
        if ("request_video_load_more_data_mine_like_video" == event.getType()&&dataType == "1") {
            if(mAdapter.data.size < limit)return
            getVideoListData(true)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the guarded registration in initData.
        EventBus.getDefault().unregister(this)
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.fragemnt_my_video_list_new

    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        // Grid spacing of 3 dp between cells.
        return GridItemDecor()
            .apply { setMargin(ComExt.dp2px(3)) }
    }

    private fun observeScroll(){
        // The channel name is "return_scroll_video_list" plus the same key passed to the play
        // screen, so each tab hears only the player it opened.
        val loadMoreEvent = if(dataType == "0")"request_video_load_more_data_mine_video"
            else "request_video_load_more_data_mine_like_video"
        LiveDataBus.getInstance()
            .with("return_scroll_video_list"+loadMoreEvent, VideoScrollEvent::class.java)
            .observe(this, object : Observer<VideoScrollEvent> {
                public override fun onChanged(event: VideoScrollEvent) {
                    // The position must exist in the list and this tab must be visible. The grid
                    // scrolls first, and the parent is asked to scroll only if the item view is
                    // already laid out, since findViewByPosition can return null.
                    if (mAdapter.data.size > event.getPosition() && isVisibleToUser) {
                        mRecyclerView.scrollToPosition(event.getPosition())
                        val itemView = mMyGridLayoutManager?.findViewByPosition(event.getPosition())
                        if (parentFragment is NewMineFragment && itemView != null) {
                            (parentFragment as NewMineFragment)
                                    .scrollPosition(itemView)
                        }
                        if (event.getVideoData() != null && event.getVideoData()!!.isNotEmpty() ) {
                            for (videoBean in event.getVideoData()!!) {
                                for (nextData in getAdapter().data as List<VideoBean>) {
                                    // Every item by the same user gets the follow state. Counts
                                    // and favourite or collect flags are copied only when the
                                    // video id also matches.
                                    if (videoBean.user_id == nextData.user_id) {
                                        //顺便改变一下关注状态
                                        nextData.user_info.is_follow = videoBean.user_info.is_follow
                                        if (videoBean.id == nextData.id) {
                                            nextData.comments = videoBean.comments
                                            nextData.sharetimes = videoBean.sharetimes
                                            nextData.is_favort = videoBean.is_favort
                                            nextData.favortimes = videoBean.favortimes
                                            nextData.is_collect = videoBean.is_collect
                                            nextData.collect_num = videoBean.collect_num
                                        }
                                    }
                                }
                            }
                            // Redraws once after all returned videos have been applied, and only
                            // when the event carried video data.
                            mAdapter.notifyDataSetChanged()
                        }
                    }

                }
            })
    }

    /**
     * 刷新
     */
    private fun observeRefresh(){
        // Two channels, each reloading only the matching tab. The published channel refreshes when
        // dataType is "0", the liked channel only when it is exactly "1".
        LiveDataBus.getInstance()
            .with("refresh_page_mine_video", RefreshEvent::class.java)
            .observe(
                this
            ) { s ->
                if(dataType == "0")
                baseRefresh()
            }
        //视频点赞
        LiveDataBus.getInstance()
            .with("refresh_page_mine_like", RefreshEvent::class.java)
            .observe(
                this
            ) { s ->
                if(dataType == "1")
                baseRefresh()
            }

    }

}
