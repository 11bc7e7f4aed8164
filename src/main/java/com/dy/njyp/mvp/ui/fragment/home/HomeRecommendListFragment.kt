/*
 * Shows a two-column grid of recommended videos from the index request and opens the video player
 * when a card is tapped. Each response item has its nested detail fields copied onto itself and is
 * tagged as a video card before going to the base list. While playing, the player asks for more
 * items through an EventBus message, and this fragment requests again and posts the new items back
 * under a paired event type. When the player returns, a LiveDataBus scroll event moves the grid to
 * the last viewed position and copies follow, comment, share, like and collect state back onto the
 * matching cards. EventBus registration happens in initData and is undone in onDestroy.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.RecommendListAdapter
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
import com.dy.njyp.widget.itemdecor.GridItemFixDecoration
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 推荐页面
 */
class HomeRecommendListFragment : BaseListFragment<CommonPresenter>(), CommonContract.View {

    /**
     * Takes no arguments, and the fragment reads no arguments bundle.
     */
    companion object {
        fun newInstance(): HomeRecommendListFragment {
            return HomeRecommendListFragment()
        }
    }


    /**
     * Starts true and is changed by setUserVisibleHint or setVisibleToUser. The scroll observer
     * checks it, so a hidden fragment does not move its list when the player reports a position.
     */
    private var isVisibleToUser = true

    /**
     * Delegates to needStatusFlag, which returns true.
     */
    override fun needStatus(): Boolean {
        return needStatusFlag()
    }

    protected fun needStatusFlag(): Boolean{
        return true
    }

    /**
     * Injects the CommonPresenter, with CommonModule given this fragment as its view.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun setData(data: Any?) {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The isRegistered guard is needed because EventBus throws if the same subscriber is
        // registered twice, for example when initData runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // dealEvent also reads this limit. It fetches more for the player only when at least this
        // many items are held.
        setLimit(5)
        setListener()
        baseRefresh()
        observeScroll()
        // The double bang throws if the base class has not set up mBaseLoadService by this point.
        mBaseLoadService!!.loadLayout.setBackgroundColor(
            ContextCompat.getColor(requireActivity(), R.color.white)
        )

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }


    override fun isPageAutoAdd(): Boolean {
        return true
    }

    override fun killMyself() {

    }

    private fun setListener() {
        // Uses a click listener that ignores repeated taps. The whole adapter list and the tapped
        // position go to the player. refreshEvent names the MessageEvent type the player posts to
        // ask for more items, which dealEvent handles.
        getAdapter().setNoDoubleItemClickListener { adapter: BaseQuickAdapter<*, *>, _, position ->
            if (adapter.getItemViewType(position) == RecommendListAdapter.VH_RECOMMEND_LIST) {
                // The VH_RECOMMEND_LIST check keeps clicks to video cards, whose type is set when a response is
                // loaded, so the cast below holds for them.
                val bean = mAdapter.data[position] as VideoBean
                VideoPlayActivity.show(
                    requireActivity(), bean.id, 0, false,
                    adapter.data as List<VideoBean>, position,
                    isNeedBottomCom = false,
                    isNeedMore = false, commentId = 0, isNeedLoadDetail = false,
                    refreshEvent = "request_video_load_more_data_home_recommend"
                )
            }

        }
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.home_recommend_list
    }

    /**
     * postData is false for list refresh and load-more. It is true only when the player asked for
     * more, so the new items are also posted to it.
     */
    private fun getVideoListData(postData:Boolean = false) {
        RetrofitRequest.getIndex().subscribe(object :Callbackbserver<BaseResponse<ApiReturnResultBean<VideoBean>>>(
            activity,BaseResponse::class.java){
            override fun success(response: BaseResponse<ApiReturnResultBean<VideoBean>>) {

                // Every returned item gets type VH_RECOMMEND_LIST so the click listener treats it as a video
                // card.
                val lists = ArrayList<VideoBean>()
                // When the response has no data, lists stays empty and setResultData still runs
                // with that empty list.
                if(response.data?.data != null){
                    for(item in response.data?.data!!){
                        item.itemType = RecommendListAdapter.VH_RECOMMEND_LIST
                        lists.add(item)
                    }
                }
                // The detail fields must be flattened before the list shows the items or posts
                // them to the player, since both read the top-level fields.
                copyData(lists)
                setResultData(lists)
                // The posted type is the refresh event name given to the player, with an add
                // prefix, so the player can match its own request.
                if(postData) {
                    EventBus.getDefault().post(
                        MessageEvent(
                            "add_video_load_more_data_request_video_load_more_data_home_recommend",
                            VideoListLoadMoreEvent(lists)
                        )
                    )
                }

            }
        })
    }

    /**
     * Runs on the main thread. Event types other than the player's load-more request are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<RefreshEvent>) {
        when (event.type) {
            "request_video_load_more_data_home_recommend" -> {
                // Example with limit 5: if 3 items are held, the list was never full and nothing
                // is fetched. If 5 are held, page goes up by one and a request with postData true
                // follows.
                if(mAdapter.data.size < limit) return
                page++
                getVideoListData(true)
            }
            else -> {
            }
        }

    }

    private fun observeScroll() {
        // The key joins the return prefix with the same refresh name passed to the player.
        // Observing with this fragment as lifecycle owner ties delivery to its lifecycle.
        LiveDataBus.getInstance().with(
            "return_scroll_video_list" + "request_video_load_more_data_home_recommend",
            VideoScrollEvent::class.java
        ).observe(this, Observer {
            // The position is used only when it does not exceed the current item count and the
            // fragment is marked visible.
            if (mAdapter.data.size >= it.position && isVisibleToUser) {
                mRecyclerView.scrollToPosition(it.position)
                if (!it.videoData.isNullOrEmpty()) {
                    // For each video from the player, the follow state is copied to every card by
                    // the same user_id. The counts and flags are copied only to the card with the
                    // same id.
                    it.videoData.forEach { item ->
                        (adapter.data as List<VideoBean>).forEach { bean ->
                            if (item.user_id == bean.user_id) {
                                bean.user_info.`is_follow` = item.user_info.`is_follow`
                                if (item.id == bean.id) {
                                    bean.comments = item.comments
                                    bean.sharetimes = item.sharetimes
                                    bean.`is_favort` = item.is_favort
                                    bean.favortimes = item.favortimes
                                    bean.`is_collect` =item.is_collect
                                    bean.collect_num = item.collect_num
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Mutates each item in place from its detail object. is_city and isNeedBottomCom are always
     * forced to false, whatever detail holds.
     */
    fun copyData(lists : MutableList<VideoBean>){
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
            it.`is_event` = it.detail.`is_event`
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
            it.`is_favort` = it.detail.`is_favort`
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
            it.`is_original` = it.detail.`is_original`
            it.collect_id = it.detail.collect_id
            it.collect_name = it.detail.collect_name
            it.live_id = it.detail.live_id
            it.publish_time_format = it.detail.publish_time_format
            it.`is_collect` = it.detail.is_collect
            it.collect_num = it.detail.collect_num
            it.is_city = false
            it.isNeedBottomCom = false
        }
    }

    /**
     * Spacing between grid cells comes from GridItemFixDecoration.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return GridItemFixDecoration(mContext)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Two columns per row.
        return GridLayoutManager(context, 2)
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    /**
     * Refresh and load-more make the same request without posting to the player.
     */
    override fun onChildOnRefresh() {
        getVideoListData()
    }

    override fun onChildOnLoadMore() {
        getVideoListData()
    }


    /**
     * Creates the adapter lazily, once, with an empty list. Later calls return the same instance.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = RecommendListAdapter(arrayListOf())
        }
        return mAdapter
    }

    fun isVisibleToUser() = isVisibleToUser

    fun setVisibleToUser(isVisibleToUser: Boolean) {
        this.isVisibleToUser = isVisibleToUser
    }

    /**
     * Keeps the flag in step with the visibility hint from the pager. setVisibleToUser lets a
     * parent set it directly.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this@HomeRecommendListFragment.isVisibleToUser = isVisibleToUser
    }

    override fun onDestroy() {
        // Matches the registration made in initData, so events stop reaching this fragment once it
        // is destroyed.
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
