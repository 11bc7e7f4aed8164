/*
 * Shows a two-column grid of videos near a given position and coordinates, paging through the base
 * list fragment. getSearchVideoListData stores the search key, requests one page with
 * RetrofitRequest.cityVideos, copies each result's nested detail onto the bean, and passes the
 * beans to setResultData. The video player asks for more pages through an EventBus event named
 * "request_video_load_more_data_home_city", and the fragment posts each such page back under a
 * prefixed event name. A LiveDataBus scroll event brings the player's position and counters back
 * into the grid. The EventBus registration made in initData is undone in onDestroy.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.CityVideoAdapter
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
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.dy.njyp.widget.itemdecor.GridItemFixDecoration
import com.dy.njyp.widget.loadsirbase.EmptyTraCallback
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.kingja.loadsir.callback.Callback
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeCityVideoFragment: BaseListFragment<CommonPresenter>(), CommonContract.View {

    /**
     * Holds the last value passed to setUserVisibleHint.
     */
    private var mIsVisibleToUser = false
    /**
     * The search key stays empty until setSearchKey or getSearchVideoListData sets it, and
     * refresh, load-more and player requests all reuse it.
     */
    private var position = ""
    private var latitude = ""
    private var longitude = ""
    /**
     * Set from outside the fragment; while it is false, dealEvent ignores
     * "refresh_current_page_data".
     */
    var mParentIsVisibleToUser = true

    override fun getEmptCallback(): Callback {
        return EmptyTraCallback()
    }

    override fun setData(data: Any?) {

    }

    override fun showLoading() {

    }

    override fun killMyself() {

    }

    override fun isPageAutoAdd(): Boolean {
        return true
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Five items per page; dealEvent also uses this limit as the threshold for serving the
        // player's load-more requests.
        setLimit(5)

        setListener()
        observeScroll()
    }

    fun showEmpty() {
        PostUtil.postCallbackDelayed(mBaseLoadService, EmptyTraCallback::class.java)
    }

    private fun setListener() {
        // Only items of the VH_CITY_VIDEO view type open the player. It gets the whole adapter
        // list and the clicked index, plus the event name that dealEvent listens for, so the
        // player can ask this fragment for further pages.
        adapter.setNoDoubleItemClickListener { adapter, _, position ->
            // VH_CITY_VIDEO is the video item view type
            if (adapter.getItemViewType(position) == CityVideoAdapter.VH_CITY_VIDEO){
                val bean = mAdapter.data[position] as VideoBean
                VideoPlayActivity.show(
                    requireActivity(), bean.id, 0, true, adapter.data as List<VideoBean>, position,
                    false, false, 0, false, "request_video_load_more_data_home_city"
                )
                SensorDataManager.setEntrance("se_playvideo", "首页-同城")
            }
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scroll deltas reach HomeMergeFragment only when it is exactly two fragment
                // levels up; with any other nesting they are dropped.
                if (parentFragment?.parentFragment is HomeMergeFragment){
                    (parentFragment?.parentFragment as HomeMergeFragment).scrolled(recyclerView, dx, dy)
                }
            }
        })
    }

    fun setSearchKey(position: String, latitude: String, longitude: String) {
        this.position = position
        this.latitude = latitude
        this.longitude = longitude
    }

    /**
     * postData is true only for requests from the player, and then the loaded page is also posted
     * back so the player can append it.
     */
    fun getSearchVideoListData(position: String, latitude: String, longitude: String, postData: Boolean = false) {
        this.position = position
        this.latitude = latitude
        this.longitude = longitude
        // page and limit are read from the base list state at the moment of the call.
        RetrofitRequest.cityVideos(page, limit, position, latitude, longitude)
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<VideoBean>>>(activity, BaseResponse::class.java) {
                override fun success(response: BaseResponse<ApiReturnResultBean<VideoBean>>) {
                    // A success posts the finish event here, and fail and error post it through
                    // hideLoading, so listeners waiting for a refresh to end are released in every
                    // outcome.
                    EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
                    LogUtils.debugInfo("--cityVideoBean-=$response")
                    val beans: MutableList<VideoBean> = ArrayList()
                    // A null response body or a null list leaves beans empty, and the empty list
                    // is still passed on.
                    response.data?.data?.let {
                        for (bean in it) {
                            // The click listener relies on this tag to tell video items apart.
                            bean.itemType = CityVideoAdapter.VH_CITY_VIDEO
                            beans.add(bean)
                        }
                    }
                    copyData(beans)

                    setResultData(beans)
                    if (postData){
                        EventBus.getDefault().post(
                            MessageEvent (
                                "add_video_load_more_data_request_video_load_more_data_home_city",
                                VideoListLoadMoreEvent(beans)
                            )
                        )
                    }
                }

                override fun fail() {
                    hideLoading()
                }

                override fun error() {
                    hideLoading()
                }
            })
    }

    /**
     * The list response nests the video fields under detail, so each one is copied onto the
     * top-level bean, overwriting any value already there. Every bean is also marked as a city
     * video and as not needing the bottom component.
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
            bean.is_city = true
            bean.isNeedBottomCom = false
        }
    }


    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    override fun needStatus(): Boolean? {
        return needStatusValue()
    }

    protected fun needStatusValue(): Boolean {
        return true
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    /**
     * Stores the hint after the framework records it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisibleToUser = isVisibleToUser
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<RefreshEvent>) {
        when (event.type) {
            "request_video_load_more_data_home_city" -> {
                // The check uses the adapter's total size, not the size of the last page: with a
                // limit of 5, an adapter holding 4 items returns here, while one holding 10 asks
                // for the next page.
                if (mAdapter.data.size < limit) return
                // The page is advanced before the request, so the reply fetches the following
                // page.
                page += 1
                getSearchVideoListData(position, latitude, longitude, true)
            }
            "refresh_current_page_data" -> {
                // A refresh needs both the visibility flag set from outside and the parent
                // fragment's userVisibleHint to be true; requireParentFragment throws if there is
                // no parent.
                if (!mParentIsVisibleToUser) return
                if (requireParentFragment().userVisibleHint) baseRefresh()
            }
        }
    }

    private fun observeScroll() {
        LiveDataBus
            .getInstance()
            .with("return_scroll_video_list" + "request_video_load_more_data_home_city", VideoScrollEvent:: class.java)
            .observe(this, Observer<VideoScrollEvent>{
                // Positions past the list size are ignored; a position equal to the size still
                // passes.
                if (mAdapter.data.size < it.position) return@Observer
                // The parent is cast to HomeCityVideoSearchFragment, and the update is skipped
                // while that parent reports it is not visible.
                if ((parentFragment as HomeCityVideoSearchFragment).run { isVisibleToUser} == false) return@Observer
                mRecyclerView.scrollToPosition(it.position)
                // For every returned video, each bean with the same user_id takes its follow
                // state. The bean that also has the same id takes the comment, share, like and
                // collect counters. For example, two returned videos from one author update that
                // author's follow flag on every matching bean.
                if (!it.videoData.isNullOrEmpty()) {
                    for (video in it.videoData!!) {
                        for (bean in adapter.data as List<VideoBean>) {
                            if (video.user_id == bean.user_id) {
                                bean.user_info.is_follow = video.user_info.is_follow
                                if (video.id == bean.id) {
                                    bean.comments = video.comments
                                    bean.sharetimes = video.sharetimes
                                    bean.is_favort = video.is_favort
                                    bean.favortimes = video.favortimes
                                    bean.is_collect = video.is_collect
                                    bean.collect_num = video.collect_num
                                }
                            }
                        }
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the conditional register in initData, so events stop reaching a
        // destroyed fragment.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Refresh and load-more make the same call; which page is fetched depends only on the base
     * class's current page value.
     */
    override fun onChildOnRefresh() {
        getSearchVideoListData(position, latitude, longitude)
    }

    override fun onChildOnLoadMore() {
        getSearchVideoListData(position, latitude, longitude)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return GridItemFixDecoration(mContext)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 2)
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // The adapter is created once, on first access, and then reused for every later call.
        if (mAdapter == null) mAdapter = CityVideoAdapter (ArrayList())
        return mAdapter!!
    }

    /**
     * Marks the load state as success, ends the swipe refresh and posts the finish event, which
     * the fail and error paths depend on.
     */
    override fun hideLoading() {
        PostUtil.postSuccess(mBaseLoadService)
        mSwipeRefreshLayout.finishRefresh()
        EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.city_video_list
    }

    fun refresh(){
        baseRefresh()
    }

    /**
     * True when the adapter's data is null or empty.
     */
    fun checkDataIsEmpty(): Boolean = adapter.data.isNullOrEmpty()

}
