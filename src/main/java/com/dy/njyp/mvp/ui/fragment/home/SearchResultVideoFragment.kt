/*
 * Shows one tab of search results, either a two-column grid of videos or a list of users, chosen
 * by dataType and backed by a single SearchAdapter plus the paging of BaseListFragment. A request
 * runs only when the fragment is visible and a new query or tab has been flagged through
 * hasSearch, so changes from setData or tab taps wait until setUserVisibleHint reports visibility.
 * Refresh and load-more both go through getSearchVideoListData, which tags each result with its
 * view type and keyword before handing it to setResultData. Tapping a video opens
 * VideoPlayActivity with a shared tag; that tag is used to ask for further pages over EventBus and
 * to receive the scroll position and updated counts over LiveDataBus, while follow results are
 * broadcast so every subscribed user list updates the same account.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.BaseListenerImp
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerSearchComponent
import com.dy.njyp.di.module.SearchModule
import com.dy.njyp.mvp.adapter.SearchAdapter
import com.dy.njyp.mvp.contract.SearchContract
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.VideoListLoadMoreEvent
import com.dy.njyp.mvp.eventbus.VideoScrollEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.SearchInput
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.presenter.SearchPresenter
import com.dy.njyp.mvp.ui.activity.video.VideoPlayActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.ext.YSExt
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.itemdecor.GridItemFixDecoration
import com.dy.njyp.widget.setNoDoubleItemChildClickListener
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * dataType is read by getLayoutManager, getItemDecoration, initTabData and both callbacks to pick
 * the video or user path, while keyword and inputType go with every request and are replaced by
 * setData.
 */
class SearchResultVideoFragment(
    var dataType: Int = 0, //0:video 1:user
    var keyword: String = "",
    var inputType: Int = 1
) : BaseListFragment<SearchPresenter>(), SearchContract.View{

    /**
     * Set in onDestroyView and reset in initData; request callbacks that arrive after the view is
     * gone return early instead of touching the adapter.
     */
    var mIsDestroy = false
    /**
     * Only used by initTabData, which turns it into the sort value.
     */
    var tabType = 0//0:综合 1:最热 2:最新
    /**
     * Sent to searchVideos: empty for tab 0, "favor" for tab 1, "new" for tab 2.
     */
    var sort = ""
    /**
     * Pending-search flag, raised by tab taps and setData and cleared by search once a refresh
     * starts, so each change causes one refresh.
     */
    private var hasSearch = false
    /**
     * Mirrors the last value passed to setUserVisibleHint; search reads it to hold requests back
     * while the tab is hidden.
     */
    private var isVisibleToUser=false
    /**
     * Builds the Dagger component with a SearchModule wrapping this view and injects this
     * fragment's dependencies.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerSearchComponent
            .builder()
            .appComponent(appComponent)
            .searchModule(SearchModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        LogUtils.debugInfo("mBaseLoadService.currentCallback=" + mBaseLoadService.currentCallback)
        mIsDestroy=false
        // EventBus throws if the same subscriber registers twice, so the check lets initData run
        // again without failing.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)

        }
        (adapter as BaseListenerImp).setNoDoubleItemClickListener { adapter, _, position ->

            if(adapter.getItemViewType(position)==SearchAdapter.VH_SEARCH_VIDEO) {
                // VH_SEARCH_VIDEO is the video item type set in getSearchVideoListData. The tag passed last
                // must match the one dealEvent and observeScroll listen for, or the player cannot
                // page or report back.
                SensorDataManager.playVideo("搜索结果页")
                // The whole adapter list and the tapped position are handed over so the player can
                // page through these results starting at the tapped video.
                VideoPlayActivity.show(
                    requireActivity(), (adapter.data[position] as VideoBean).id
                    , 0, false, adapter.data as List<VideoBean>
                    , position, true, false, 0, false, "request_video_load_more_data_search_video"
                )
            }
        }

        (adapter as BaseListenerImp).setNoDoubleItemChildClickListener { adapter, view, position ->
            if(adapter.getItemViewType(position)==SearchAdapter.VH_SEARCH_USER){
                when(view.id){
                    // VH_SEARCH_USER is the user item type. Guests are stopped before any follow request is
                    // sent.
                    R.id.tv_attention -> {//关注
                        if(LoginUtils.checkIsTourist(mContext)){
                            return@setNoDoubleItemChildClickListener
                        }
                        val userBean=adapter.data[position] as UserBean
                        // The request type comes from the row's current follow_type through
                        // YSExt.dealFollowType; the response's follow_type, or 0 when absent,
                        // becomes the row's new state.
                        RetrofitRequest.follow(userBean.user_id, YSExt.dealFollowType(userBean.follow_type.toString()))
                                .subscribe(object :
                                        Callbackbserver<BaseResponse<FollowReturnBean>>(
                                                context,
                                                BaseResponse::class.java
                                        ) {
                                    override fun success(t: BaseResponse<FollowReturnBean>) {
                                        LogUtils.debugInfo("--follow-=" + t)
                                        // Every registered dealFollowEvent, in this fragment and
                                        // in other result fragments, receives this and updates
                                        // rows with the same user_id.
                                        EventBus.getDefault().post(MessageEvent(
                                                "refresh_page_follow_event",
                                                FollowEvent(YSExt.dealFollowType(userBean.follow_type.toString()),userBean.user_id, t.data?.follow_type ?: 0)
                                        ))
                                        (adapter.data[position] as UserBean).follow_type= t.data?.follow_type?: 0
                                        // Redraws only the tapped row so the follow button shows
                                        // the new state.
                                        adapter.notifyItemChanged(position)
                                    }
                                })
                    }

                }
            }
        }

        // Each tab tap stores its index and reruns initTabData, which restyles the bar, changes
        // sort and queues a new search.
        requireView().findViewById<TextView>(R.id.tv_tab_0).setOnClickListener {
            tabType=0
            initTabData()
        }
        requireView().findViewById<TextView>(R.id.tv_tab_1).setOnClickListener {
            tabType=1
            initTabData()
        }
        requireView().findViewById<TextView>(R.id.tv_tab_2).setOnClickListener {
            tabType=2
            initTabData()
        }
        // The first call styles the default tab and queues the first search; observeScroll is
        // bound to this fragment's lifecycle.
        initTabData()
        observeScroll()
    }
    /**
     * Only the video type shows the tab bar and changes sort; for users the bar keeps its layout
     * default. Example: tabType 1 turns tab 1 red and bold, the others grey and normal, and sets
     * sort to "favor". Both types then flag and attempt a search.
     */
    private fun initTabData(){
        if(dataType==0){
            requireView().findViewById<LinearLayout>(R.id.ll_tab).visibility=View.VISIBLE
            when(tabType){
                0->{
                    requireView().findViewById<TextView>(R.id.tv_tab_0).setTextColor(resources.getColor(R.color.c_ff2200))
                    requireView().findViewById<TextView>(R.id.tv_tab_1).setTextColor(resources.getColor(R.color.c_9c9c9c))
                    requireView().findViewById<TextView>(R.id.tv_tab_2).setTextColor(resources.getColor(R.color.c_9c9c9c))
                    requireView().findViewById<TextView>(R.id.tv_tab_0).typeface=Typeface.DEFAULT_BOLD
                    requireView().findViewById<TextView>(R.id.tv_tab_1).typeface=Typeface.DEFAULT
                    requireView().findViewById<TextView>(R.id.tv_tab_2).typeface=Typeface.DEFAULT
                    sort=""
                }
                1->{
                    requireView().findViewById<TextView>(R.id.tv_tab_0).setTextColor(resources.getColor(R.color.c_9c9c9c))
                    requireView().findViewById<TextView>(R.id.tv_tab_1).setTextColor(resources.getColor(R.color.c_ff2200))
                    requireView().findViewById<TextView>(R.id.tv_tab_2).setTextColor(resources.getColor(R.color.c_9c9c9c))
                    requireView().findViewById<TextView>(R.id.tv_tab_1).typeface=Typeface.DEFAULT_BOLD
                    requireView().findViewById<TextView>(R.id.tv_tab_0).typeface=Typeface.DEFAULT
                    requireView().findViewById<TextView>(R.id.tv_tab_2).typeface=Typeface.DEFAULT
                    sort="favor"
                }
                2->{
                    requireView().findViewById<TextView>(R.id.tv_tab_0).setTextColor(resources.getColor(R.color.c_9c9c9c))
                    requireView().findViewById<TextView>(R.id.tv_tab_1).setTextColor(resources.getColor(R.color.c_9c9c9c))
                    requireView().findViewById<TextView>(R.id.tv_tab_2).setTextColor(resources.getColor(R.color.c_ff2200))
                    requireView().findViewById<TextView>(R.id.tv_tab_2).typeface=Typeface.DEFAULT_BOLD
                    requireView().findViewById<TextView>(R.id.tv_tab_1).typeface=Typeface.DEFAULT
                    requireView().findViewById<TextView>(R.id.tv_tab_0).typeface=Typeface.DEFAULT
                    sort="new"
                }
            }
        }
        hasSearch=true
        search()
    }
    /**
     * A null argument is ignored; otherwise the new keyword and input type replace the old ones
     * and a search is queued.
     */
    override fun setData(data: Any?) {
        if(data!=null){//联动数据
            showLoadingLayout()
            val searchInput = data as SearchInput
            keyword=searchInput.keyword
            inputType=searchInput.type
            hasSearch=true
            search()
        }
    }
    /**
     * Becoming visible runs any search queued while the tab was hidden; becoming hidden leaves the
     * flag untouched.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser=isVisibleToUser
        search()
    }

    /**
     * Example: setData while hidden leaves hasSearch true and sends nothing; when the tab is later
     * shown, the flag is cleared and baseRefresh runs once.
     */
    private fun search(){
        if(isVisibleToUser&&hasSearch){
            hasSearch=false
            baseRefresh()
        }
    }

    /**
     * postData is true only when dealEvent asks for another page for the player.
     */
    private fun getSearchVideoListData(postData :Boolean = false) {
        if(dataType==0){
            // page and limit come from BaseListFragment; sort applies only to this video request.
            RetrofitRequest.searchVideos(page,limit,keyword,sort, inputType)
                .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<VideoBean>>>(
                    activity,
                    BaseResponse::class.java
                ) {
                    override fun success(t: BaseResponse<ApiReturnResultBean<VideoBean>>) {
                        if(mIsDestroy){
                            return
                        }
                        // A missing data list yields an empty list, which still goes to
                        // setResultData.
                        val list = arrayListOf<VideoBean>()
                        if(t?.data?.data!=null){
                            t.data?.data?.forEach {
                                it.itemType=SearchAdapter.VH_SEARCH_VIDEO
                                it.searchKey=keyword
                                list.add(it)
                            }
                        }
                        // Passes the current keyword to the adapter whenever it exists, before the
                        // rows are set.
                        mAdapter?.apply {
                            (mAdapter as SearchAdapter).refreshKey(keyword)
                        }
                        // Must run before setResultData and the post below, because the tap
                        // handler and the player read top-level fields such as id that copyData
                        // fills from detail.
                        copyData(list)
                        setResultData(list)
                        // The event type is the shared tag with a prefix, so only the listener for
                        // this tag receives the new page.
                        if(postData){//发送给detail
                            EventBus.getDefault().post(MessageEvent(
                                "add_video_load_more_data_request_video_load_more_data_search_video",
                                VideoListLoadMoreEvent(list)
                            ))
                        }
                    }
                })
        }else{
            // The user path sends no sort, skips copyData and never posts to the player.
            RetrofitRequest.searchUsers( page,limit,keyword,inputType)
                .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<UserBean>>>(
                    activity,
                    BaseResponse::class.java
                ) {
                    override fun success(t: BaseResponse<ApiReturnResultBean<UserBean>>) {
                        if(mIsDestroy){
                            return
                        }
                        val list = arrayListOf<UserBean>()
                        if(t?.data?.data!=null){
                            t.data?.data?.forEach {
                                it.itemType=SearchAdapter.VH_SEARCH_USER
                                it.searchKey=keyword
                                list.add(it)
                            }
                        }
                        mAdapter?.apply {
                            (mAdapter as SearchAdapter).refreshKey(keyword)
                        }
                        setResultData(list)
                    }
                })
        }

    }


    /**
     * The flag is raised before the base teardown so callbacks that are still pending see it.
     */
    override fun onDestroyView() {
        mIsDestroy=true
        super.onDestroyView()
    }
    /**
     * Users get GridItemDecor with an 8dp margin; videos get GridItemFixDecoration.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        if(dataType==1){
            val itemDecor=GridItemDecor()
            itemDecor.setMargin(ComExt.dp2px(8))
            return itemDecor
        }else{
            return GridItemFixDecoration(mContext)
        }
    }
    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        if(dataType==1){
            return LinearLayoutManager(context)
        }else{
            // Two columns for the video grid.
            return GridLayoutManager(context,2)
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {

    }

    /**
     * Refresh and load-more share one request; which page is fetched depends only on page as kept
     * by BaseListFragment.
     */
    override fun onChildOnRefresh() {
        getSearchVideoListData()
    }

    override fun onChildOnLoadMore() {
        getSearchVideoListData()
    }
    /**
     * Created lazily once, starting empty; every listener and callback works on this same
     * instance.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null){
            mAdapter = SearchAdapter(arrayListOf())
        }
        return mAdapter
    }
    /**
     * Flattens each item's nested detail onto its own top-level fields, overwriting whatever they
     * held; detail is read without a null check. is_city and isNeedBottomCom are forced to false
     * on every item.
     */
    fun copyData(lists: List<VideoBean>){
        for(item in lists){
            item.id=item.detail.id//视频id
            item.user_id=item.detail.user_id//发布人id
            item.review=item.detail.review
            item.name=item.detail.name//标题
            item.nick_name=item.detail.nick_name//发布者（昵称）
            item.play_url=item.detail.play_url//播放地址
            item.audio_name=item.detail.audio_name
            item.intro=item.detail.intro//视频介绍
            item.times=item.detail.times//视频播放次数
            item.is_event=item.detail.is_event
            item.add_time=item.detail.add_time//添加时间
            item.video_id=item.detail.video_id
            item.sharetimes=item.detail.sharetimes//分享次数
            item.favortimes=item.detail.favortimes//点赞次数
            item.comments=item.detail.comments//评论次数
            item.fileid=item.detail.fileid
            item.tencent_play_sign=item.detail.tencent_play_sign
            item.tencent_play_url=item.detail.tencent_play_url
            item.muti_user=item.detail.muti_user
            item.muti_talk=item.detail.muti_talk
            item.is_favort=item.detail.is_favort
            item.user_info=item.detail.user_info
            item.relation_info=item.detail.relation_info
            item.v_token=item.detail.v_token
            item.audio_id=item.detail.audio_id//视频语音id
            item.share_url=item.detail.share_url
            item.searchKey=item.detail.searchKey
            item.isLikeIcon=item.detail.isLikeIcon
            item.release_status=item.detail.release_status
            item.address=item.detail.address
            item.event_name=item.detail.event_name
            item.event_url=item.detail.event_url
            item.is_original=item.detail.is_original
            item.collect_id=item.detail.collect_id
            item.collect_name=item.detail.collect_name
            item.live_id=item.detail.live_id
            item.publish_time_format=item.detail.publish_time_format
            item.is_collect=item.detail.is_collect
            item.collect_num=item.detail.collect_num
            item.is_city=false
            item.isNeedBottomCom=false

        }

    }
    /**事件处理*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<RefreshEvent>) {
        // Sent by the player when it wants more videos. User tabs ignore it, and so does a list
        // smaller than limit: with limit 10 and 7 results no request is made. Otherwise page is
        // increased and the next page is fetched with postData so the player also receives it.
        if ("request_video_load_more_data_search_video"==event.type ) {
            if(dataType!=0){
                return
            }
            if(mAdapter.data.size<limit){
                return
            }
            page++
            getSearchVideoListData(true)
        }

    }
    /**
     * The key joins a fixed prefix and the shared tag; observing with this fragment as owner stops
     * delivery once it is destroyed.
     */
    private fun observeScroll(){
        LiveDataBus.getInstance()
            .with("return_scroll_video_list" + "request_video_load_more_data_search_video", VideoScrollEvent::class.java)
            .observe(this, object :androidx.lifecycle.Observer<VideoScrollEvent>{
                override fun onChanged(t: VideoScrollEvent?) {
                    // A position past the adapter's size is ignored; the event is dereferenced
                    // without a null check.
                    if(mAdapter.data.size<t!!.position){
                        return
                    }
                    if(dataType!=0){
                        return
                    }
                    // Scrolls the grid to the video the player last showed.
                    mRecyclerView.scrollToPosition(t!!.position)
                    // For each returned video, every row by the same author copies its follow
                    // state, and only the row with the same id copies the counts. Example: a
                    // returned video A by user U updates is_follow on all of U's rows but counts
                    // only on A's row.
                    if(!t.videoData.isNullOrEmpty()){
                        t.videoData!!.forEach {
                            this@SearchResultVideoFragment.adapter.data.forEach { entity->
                                val bean = entity as VideoBean
                                if(it.user_id==bean.user_id){
                                    bean.user_info.is_follow=it.user_info.is_follow
                                    if(it.id==bean.id){
                                        bean.comments=it.comments//评论次数
                                        bean.sharetimes=it.sharetimes//分享次数
                                        bean.is_favort=it.is_favort
                                        bean.favortimes=it.favortimes//点赞次数
                                        bean.is_collect=it.is_collect
                                        bean.collect_num=it.collect_num//视频收藏次数
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }
    /**事件处理关注事件*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealFollowEvent(event: MessageEvent<FollowEvent>) {
        // Only user tabs react; every row whose user_id matches takes the new follow_type and is
        // redrawn.
        if ("refresh_page_follow_event"==event.type){
            if(null==event.content){
                return
            }
            if(dataType!=1){
                return
            }
            if(null==adapter){
                return
            }
            for (i in 0 until adapter.data.size){
                if(event.content!!.user_id==(adapter.data[i] as UserBean).user_id){
                    (adapter.data[i] as UserBean).follow_type=event.content!!.follow_type
                    adapter.notifyItemChanged(i)
                }
            }
        }
    }
    /**
     * Unregistering here pairs with the registration in initData, so the subscription lasts until
     * the fragment itself is destroyed, not just its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    override fun isPageAutoAdd(): Boolean {
        return true
    }
    /**
     * The layout supplies ll_tab and the three tab views that initData and initTabData look up.
     */
    override fun getExtLayoutRes(): Int {
        return R.layout.search_result_list
    }
}
