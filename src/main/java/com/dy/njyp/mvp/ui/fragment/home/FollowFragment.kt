/*
 * Shows a vertically paged feed of videos from followed users and drives one shared player engine
 * for it. Loading starts in lazyInitData or refreshData, which ask the presenter for friend
 * videos. The result comes back through getIndex, which fills mVideoList, picks an empty, guest or
 * content state through initVideoListView, and selects page 0 by hand. After that, the pager
 * listener stops the old video, sets up the new page, fetches more videos near the end of the list
 * and asks for the uploader relation. Playback only runs while both this fragment and its parent
 * are visible. EventBus and LiveDataBus messages trigger refreshes and the switch to the loading
 * state after login.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerFollowComponent
import com.dy.njyp.di.module.FollowModule
import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.mvp.contract.FollowContract
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.MediaurlBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.model.entity.VideoCommentBean
import com.dy.njyp.mvp.presenter.FollowPresenter
import com.dy.njyp.mvp.ui.activity.MainActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.VideoPreloadManager
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.NoClickSeekBar
import com.dy.njyp.widget.VerticalViewPager
import com.dy.njyp.widget.loadsirbase.EmptyFollowCallback
import com.dy.njyp.widget.loadsirbase.EmptyFollowVideoCallback
import com.dy.njyp.widget.loadsirbase.FollowTouristCallback
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.dy.njyp.widget.loadsirbase.VideoLoadingCallback
import com.dy.njyp.widget.pop.RecommendFollowUserListPopup
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider
import com.ss.ttvideoengine.Resolution
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent

import kotlinx.android.synthetic.main.fragment_follow.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 关注的页面
 */
class FollowFragment : VideoCommonFragment<FollowPresenter>(),FollowContract.View {

    /**
     * Always answers true, so this page asks for a TextureView-backed player.
     */
    override fun needTextureView(): Boolean {
        return true
    }

    /**
     * Created the first time showRecommendFollowUserPop runs and then kept, so that method builds
     * and shows the popup at most once per fragment instance.
     */
    private var mRecommendFollowUserListPopup: RecommendFollowUserListPopup?=null

    /**
     * Cached by handleStatusBar and handleTab so initVideoListView can recolour the same views
     * once the emptiness of the list is known.
     */
    private var titleBar : View?=null
    private var tv_tab_title : TextView?=null
    /**
     * Set in onStop only when mShareWxStayBefore is already true. onResume needs both flags, so a
     * share is counted only after the page has really gone to the background and come back.
     */
    private var mShareWxStay : Boolean = false
    /**
     * Cancelled in refreshData and onDestroy.
     */
    internal var mRxTimerUtil: RxTimerUtil? = RxTimerUtil.instance()
    /**
     * Builds the Dagger graph with FollowModule bound to this view and injects the presenter.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerFollowComponent
            .builder()
            .appComponent(appComponent).followModule(FollowModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        LogUtils.debugInfo("initData")
        // EventBus throws if the same subscriber registers twice, so the check lets initData run
        // again safely.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // LoadSir wraps the pager. Logged-in users start in the loading state and guests in the
        // tourist placeholder, which subscribeLoginEvent later swaps for loading. The empty reload
        // listener means tapping a placeholder does nothing.
        loadService = LoadSir.Builder()
            .addCallback(EmptyFollowCallback())
            .addCallback(EmptyFollowVideoCallback())
            .addCallback(VideoLoadingCallback())
            .addCallback(FollowTouristCallback())
            .setDefaultCallback(
                if (SPULoginUtil.isLogin()) VideoLoadingCallback::class.java else FollowTouristCallback::class.java
            )
            .build().register(mFollowViewPager, Callback.OnReloadListener { })
        //需要播放状态控制器
        reCreatePlayerEngine()
        // The pager and adapter are built after the player engine is recreated. initRefresh then
        // attaches refreshData to the pull-to-refresh layout.
        initViewPager()
        observe()
        initRefresh()
    }

    /**
     * Property initializers run at construction, before initData, so this starts as null and is
     * assigned there.
     */
    private var loadService: LoadService<*>? = null

    /**
     * The first fetch is deferred to the lazy hook, and its result arrives in getIndex.
     */
    override fun lazyInitData() {
        mPresenter?.getFriendVideo()
    }

    companion object {
        /**
         * Stores isFollowPage, false by default, in the arguments bundle.
         */
        fun newInstance(isFollowPage: Boolean = false): FollowFragment {
            val fragment = FollowFragment()
            val bundle = Bundle()
            bundle.putBoolean("isFollowPage", isFollowPage)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_follow
    }

    override fun showLoading() {

    }

    override fun setData(data: Any?) {

    }

    override fun killMyself() {

    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    /**
     * Set back to true by every refreshData call.
     */
    private var isFirstLoad = true
    private fun initRefresh() {
        // Load-more is off because paging is started from onPageSelected instead.
        refreshLayout.setEnableLoadMore(false)
        // Pull-to-refresh is allowed only while the first video (mCurPos 0) is on screen. On any
        // later page, a pull gesture goes to the pager.
        refreshLayout.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View): Boolean {
                return mCurPos == 0
            }

            override fun canLoadMore(content: View): Boolean {
                return false
            }
        })
        refreshLayout.setOnRefreshListener { refreshData() }
    }

    /**
     * Returns true when the list is still empty after the load, so getIndex stops before touching
     * the adapter. With an empty list, data must be non-null. Status "2" picks
     * EmptyFollowVideoCallback and any other value picks EmptyFollowCallback.
     */
    private fun initVideoListView(videoBean: BaseResponse<ApiReturnResultBean<VideoBean>>): Boolean {
        var isReturn = false
        // Tab, unselected-tab and status-bar colours depend on whether mVideoList is empty, so
        // they are applied again here after the list changed. The parent is cast to HomeFragment.
        if(mIsVisibleToUser){
            handleTab(this.tv_tab_title,(parentFragment as HomeFragment).currentItem())
            handleUnSelectTab((parentFragment as HomeFragment).currentItem())
            handleStatusBar(this.titleBar)
            (activity as MainActivity).handleHomeTask()
        }
        // New items are already appended by this point, so size 0 means the load returned no
        // videos at all.
        if (mVideoList.size == 0) {
            if (videoBean.data!!.status == "2") {
                PostUtil.postCallbackDelayed(loadService, EmptyFollowVideoCallback::class.java)
            } else {
                PostUtil.postCallbackDelayed(loadService, EmptyFollowCallback::class.java)
            }
            // Empty state: refresh is disabled, the background goes transparent and the progress
            // bar is hidden.
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setBackgroundColor(resources.getColor(R.color.transparent))
            mVideoProgress.visibility = View.GONE
            isReturn = true
        } else {
            refreshLayout.setEnableRefresh(true)
            refreshLayout.setBackgroundColor(resources.getColor(R.color.c_191824))
            // The content state is shown after a 100 ms delay.
            PostUtil.postSuccessDelayed(loadService,100)
        }
        return isReturn
    }

    /**
     * 处理Tab
     */
    override fun handleTab(tv_tab_title: TextView?, position: Int) {
        // Acts only for tab position 0 with an attached activity. It caches the view and tints it
        // white, passing the extra true flag while there are no videos.
        if(tv_tab_title == null || position != 0 || activity == null){
            return
        }
        this.tv_tab_title = tv_tab_title
        if(mVideoList.size == 0){
            (activity as MainActivity).mHomeFragment!!.tabWhite(tv_tab_title,true)
        }else{
            (activity as MainActivity).mHomeFragment!!.tabWhite(tv_tab_title)
        }
    }

    /**
     * 处理Tab
     */
    override fun handleUnSelectTab(position: Int) {
        // Only position 0 is handled.
        if(position != 0 || activity == null){
            return
        }
        if(mVideoList.size == 0){
            (activity as MainActivity).mHomeFragment!!.tabUnSelectWhite(position)
        }else{
            (activity as MainActivity).mHomeFragment!!.tabUnSelectWhite(position)
        }
    }

    /**
     * 处理状态栏
     */
    override fun handleStatusBar(titleBar: View?) {
        // Applies only while HomeFragment shows item 0. The bar is transparent for an empty list
        // and c_191824 otherwise, matching the refreshLayout background chosen in
        // initVideoListView.
        if(activity == null || null == titleBar){
            return
        }
        if((parentFragment as HomeFragment).currentItem() == 0){
            this.titleBar = titleBar
            if(mVideoList.size == 0){
                StatusBarUtil.setImmersiveWhite(this, titleBar, 1f, R.color.transparent)
            }else{
                StatusBarUtil.setImmersiveWhite(this, titleBar, 1f, R.color.c_191824)
            }
        }
    }

    /**
     * Forwards to the index-taking overload with the current page.
     */
    override fun refreshCommentCount() {
        refreshCommentCount(mCurPos)
    }

    override fun refreshShareCount() {
        refreshShareCount(mCurPos)
    }

    /**
     * Downloads the play_url returned for the current video.
     */
    override fun mediaurl(mediaurlBean: MediaurlBean) {
        downloadVideo(mediaurlBean.play_url)
    }

    override fun hideQuickCommentView() {
        // Hides the quick-comment bar on the current page's view holder.
        executeCurrentElement { viewHolder ->
            viewHolder.quickComment.visibility = View.GONE
        }
    }

    override fun onComment(list: List<VideoCommentBean>, autoOpenCommentPop: Boolean) {

    }

    /**
     * The relation response updates the page only if its video is still the current one, then
     * scrolls the topic list once.
     */
    override fun onVideoUserRelation(video: VideoBean, position: Int) {
        refreshCurrentVideoState(video.id.toString())
        onlyFirstScrollTopicList()
    }

    /**
     * Marks the current video as reserved (live_status 3) locally and redraws it, so case 3 below
     * swaps in the success icon and makes it unclickable.
     */
    override fun onReserveLive() {
        ToastUtil.toast("预约成功")
        val video = mVideoList[mCurPos]
        video.live_status = 3
        refreshCurrentVideoState(video.id.toString());
    }

    /**
     * Responses can arrive after the user has paged on, so the id is compared with the current
     * video. If they differ, the holder is left untouched.
     */
    private fun refreshCurrentVideoState(video_id: String) {
        executeCurrentElement { viewHolder ->
            if (video_id == mVideoList[mCurPos].id.toString()) {
                val video = mVideoList[mCurPos]
                val quickComment = viewHolder.quickComment
                // The quick comment shows only inside MainActivity, for videos with is_comment 2
                // whose uploader has follow_type 3.
                quickComment.visibility =
                    if (activity is MainActivity && video.is_comment == 2 && video.user_info.follow_type == 3) View.VISIBLE else View.GONE
                refreshViewByLiveStatus(viewHolder, video)
            }
        }
    }

    /**
     * Chooses which overlay views show for live_status 0 to 3. Any other value changes nothing.
     */
    fun refreshViewByLiveStatus(viewHolder: Tiktok2Adapter.ViewHolder, video: VideoBean) {
        when (video.live_status) {
            0 -> {
                viewHolder.avatar.visibility = View.VISIBLE
                viewHolder.iv_living.visibility = View.GONE
                viewHolder.civ_avatar_ani.visibility = View.GONE
                viewHolder.animationView_avatar.visibility = View.GONE
                // Types above 4 show the ad marker and hide the follow, subscribe and chat
                // buttons.
                if (video.type > 4) {
//小视频,广告
                    viewHolder.follow.visibility = View.GONE
                    viewHolder.ivAd.visibility = View.VISIBLE
                    viewHolder.ivSubscribeLive.visibility = View.GONE
                    viewHolder.ivChat.visibility = View.GONE
                } else {
                    //显示访客聊天按钮
                    if (video.user_info.follow_type == 3) {
                        viewHolder.ivChat.visibility = View.VISIBLE
                        viewHolder.follow.visibility = View.GONE
                    } else {
                        viewHolder.ivChat.visibility = View.GONE
                        // The follow button is hidden if the user already follows the uploader
                        // (is_follow 1) or owns the video. The ids are compared as strings, so
                        // user_id 42 matches "42".
                        if (video.user_info.is_follow == 1 || (SPULoginUtil.getUserInfo() != null && SPULoginUtil.getUserInfo()
                                .user_id == (video.user_id.toString()))

                        ) {
                            viewHolder.follow.visibility = View.GONE
                        } else {
                            viewHolder.follow.visibility = View.VISIBLE
                        }
                        val follow_type = video.user_info.follow_type
                        // tvFollow appears only on the home feed inside MainActivity, for
                        // follow_type 4, and for a logged-in viewer who is not the uploader.
                        // Guests never see it.
                        if (activity is MainActivity && parentFragment is HomeFragment && follow_type == 4 && SPULoginUtil.getUserInfo() != null && SPULoginUtil.getUserInfo()
                                .user_id != (video.user_id.toString())
                        ) {
                            viewHolder.tvFollow.visibility = View.VISIBLE
                        } else {
                            viewHolder.tvFollow.visibility = View.GONE
                        }
                    }


                }
            }

            // Live: the plain avatar is swapped for the living badge and the animated ring. Follow
            // buttons keep their previous state.
            1 -> {
                viewHolder.avatar.visibility = View.GONE
                viewHolder.iv_living.visibility = View.VISIBLE
                viewHolder.civ_avatar_ani.visibility = View.VISIBLE
                viewHolder.animationView_avatar.visibility = View.VISIBLE
                //直播间头像动画
                viewHolder.animationView_avatar.playAnimation()
            }

            // Reservable live stream: the reserve icon is clickable.
            2 -> {
                //显示预约直播间
                viewHolder.follow.visibility = View.GONE
                viewHolder.tvFollow.visibility = View.GONE
                viewHolder.ivAd.visibility = View.GONE
                viewHolder.ivSubscribeLive.setImageResource(R.drawable.ic_reserve_live)
                viewHolder.ivSubscribeLive.visibility = View.VISIBLE
                viewHolder.ivSubscribeLive.isClickable = true
            }

            // Already reserved: the success icon shows and clicks are disabled.
            3 -> {
                //显示预约直播间
                viewHolder.follow.visibility = View.GONE
                viewHolder.tvFollow.visibility = View.GONE
                viewHolder.ivAd.visibility = View.GONE
                viewHolder.ivSubscribeLive.setImageResource(R.drawable.ic_reserve_live_success)
                viewHolder.ivSubscribeLive.visibility = View.VISIBLE
                viewHolder.ivSubscribeLive.isClickable = false
            }
        }
    }


    /**
     * Stops the refresh spinner and posts the same refresh-finished message as getIndex.
     */
    override fun hideLoading() {
        refreshLayout.finishRefresh()
        EventBus.getDefault()
            .post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
    }

    /**
     * The error path also posts the finished message, so listeners waiting on a refresh are
     * released.
     */
    override fun showMessage(message: String) {
        refreshLayout.finishRefresh()
        ToastUtil.toast(message)
        EventBus.getDefault()
            .post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    /**
     * Set by refreshData so the next getIndex replaces the list instead of appending to it.
     */
    private var mRestLoad = false
    override fun getIndex(videoBean: BaseResponse<ApiReturnResultBean<VideoBean>>) {
        refreshLayout.finishRefresh()
        // Reset path: clears the list, rewinds to page 0 and swaps in a fresh adapter.
        if (mRestLoad) {
            mVideoList.clear()
            mCurPos = 0
            mFollowViewPager.adapter = null
            //初始化ViewPager
            initViewPager()
            mRestLoad = false
        }
        // If data or its list is null, nothing is appended.
        videoBean.data?.data?.let { mVideoList.addAll(it) }
        if(initVideoListView(videoBean)){
            return
        }
        mTiktok2Adapter?.notifyDataSetChanged()

        // onPageSelected returns early when position equals mCurPos, so page 0 is never selected
        // by the listener after a load. It is selected here instead, posted so the pager has laid
        // out its pages first.
        if (mVideoList.size > 0 && mFollowViewPager.currentItem == 0) {
            mPresenter?.videoBean = mVideoList[0]
            mPresenter?.getVideoUserRelation(mVideoList[0], 0)
            mFollowViewPager?.let {
                it.post {
                    currentPageSelect(0)
                }            }

            if (mCurPos == 0) {
                collectionVideoNext(mVideoList[0].id.toString(), 0)
            }

        }

        //发送刷新完成的事件
        EventBus.getDefault()
            .post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
    }

    /**
     * An offscreen limit of 4 keeps up to four pages on each side alive.
     */
    private fun initViewPager() {
        mFollowViewPager.offscreenPageLimit = 4
        mTiktok2Adapter = Tiktok2Adapter(mVideoList)
        mTiktok2Adapter!!.setActivity(activity as BaseActivity<*>)
        mTiktok2Adapter!!.setFragment(this)
        mFollowViewPager.adapter = mTiktok2Adapter
        mFollowViewPager.overScrollMode = View.OVER_SCROLL_NEVER
        mFollowViewPager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Holds the item where the current drag started, set on SCROLL_STATE_DRAGGING.
            private var mCurItem = 0
            private var mIsReverseScroll = false

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // Records whether the scrolled position is behind the drag's starting item.
                if (position == mCurItem) return
                mIsReverseScroll = position < mCurItem
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Reselecting the current page does nothing; getIndex relies on this for page 0.
                if (position == mCurPos) return
                mPresenter?.clearInputContent()
                mShouldResetRecordTimes = true

                videoStop()
                mIsClickDismiss = false
                currentPageSelect(position)
                // More videos are fetched only when the list has at least 10 entries and the user
                // lands exactly five from the end. For example, with 20 items the fetch happens at
                // position 15. With fewer than 10 items no further page is requested.
                if(mVideoList.size >= 10){
                    if (mVideoList.size - 5 == position){
                        mPresenter?.getFriendVideo()
                    }
                }
                // The presenter keeps the selected video, which onResume later uses to count
                // shares.
                mPresenter?.videoBean = mVideoList[position]
                mPresenter?.getVideoUserRelation(mVideoList[position], position)
                refreshFollow(position)
                if (!MvpUtils.isNetAvailable()) {
                    ToastUtil.toast("网络不给力，请检查网络")
                }
                scrollTopicList(position)
                collectionVideoNext(mVideoList[position].id.toString(), position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // The shared progress bar hides while dragging, for both the current and the
                // previous page, and shows again once the pager is idle.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = mFollowViewPager.currentItem
                    dealProgress(mCurItem,true)
                    if (mCurItem != 0) {
                        dealProgress(mCurItem - 1,true)
                    }
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    dealProgress(mCurItem,false)
                }
            }
        })

        mTiktok2Adapter?.setOnItemClickListener(FollowItemClickListener(this))
        mTiktok2Adapter?.setOnBottomListener(object : Tiktok2Adapter.OnBottomListener {
            override fun onAiTe() {}
            override fun onCommenting() {
            }
            // emojiKey must be non-null.
            override fun onQuickEmojiComment(emojiKey: String?, animPath: String) {
                mPresenter?.quickEmojiComment(emojiKey!!)
                showQuickCommentAnimation(animPath)
            }

        })
        // Touches on the seek bar are passed to setSeekBarEvent.
        mVideoProgress.setSeekBarTouchListener(object : NoClickSeekBar.SeekBarTouchListener{
            override fun touch(progress: Float) {
                setSeekBarEvent(progress)
            }
        })
    }

    /**
     * Sets up the page, then preloads 512 KB at SuperHigh of the video after mCurPos. With mCurPos
     * 2 and 5 items, index 3 is preloaded; on the last item nothing is.
     */
    override fun currentPageSelect(position: Int) {
        executeCurrentElement(position, FollowFragmentCurrentPageSelect(this@FollowFragment,position))
        if (mCurPos + 1 < mVideoList.size) {
            VideoPreloadManager.startPreloadByVid(mVideoList[mCurPos+1].video_id, mVideoList[mCurPos+1].v_token, Resolution.SuperHigh, 512 * 1024L)
        }
    }

    /**
     * Toggles the single shared mVideoProgress through the holder at position.
     */
    private fun dealProgress(position : Int, isHide: Boolean){
        executeCurrentElement(position) { viewHolder ->
            if(isHide){
                mVideoProgress.visibility = View.GONE
            }else{
                mVideoProgress.visibility = View.VISIBLE
            }
        }
    }

    /**
     * True between onResume and onPause; gates showRecommendFollowUserPop.
     */
    var isResume = false
    override fun onPause() {
        videoPause()
        super.onPause()
        isResume = false

        pauseScrollTopic()
    }

    override fun onStop() {
        videoPause()
        super.onStop()
        // Marks that the share flow actually left the page.
        if (mShareWxStayBefore) {
            mShareWxStay = true
        }
    }

    /**
     * Cancels the timer, releases the player engine and unregisters from EventBus.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mRxTimerUtil != null) {
            mRxTimerUtil!!.cancel()
        }
        if (mTtVideoEngine != null) {
            mTtVideoEngine?.release()
            mTtVideoEngine = null
        }
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        // Playback resumes only if both this page and its parent are visible.
        if (mIsVisibleToUser && mParentIsVisibleToUser) {
            videoStart()
        }
        super.onResume()
        // Counts one share for the presenter's current video, then clears both flags so it is not
        // counted again.
        if (mShareWxStayBefore && mShareWxStay) {
            if (mPresenter!!.videoBean != null) {
                mPresenter?.videoIncShareCount(mPresenter!!.videoBean!!.id.toString())
            }
            mShareWxStayBefore = false
            mShareWxStay = false
        }
        isResume = true

        resumeScrollTopic()
    }

    private var mIsVisibleToUser = false
    /**
     * On becoming visible, reports entrance, play and tab analytics and starts playback. On
     * hiding, it closes the video state dialog and pauses.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisibleToUser = isVisibleToUser
        if (mIsVisibleToUser) {
            SensorDataManager.setEntrance("se_playvideo", "首页-关注")
            SensorDataManager.playVideo("首页-关注")
            SensorDataManager.tabClick("关注")
            videoStart()
        } else {
            disMissVideoStateDialog()
            videoPause()
        }
    }

    override fun videoStart() {
        // Requires an engine plus visibility of both this page and its parent.
        if (mTtVideoEngine != null && mIsVisibleToUser && mParentIsVisibleToUser) {
            mTtVideoEngine?.play()
        }
    }

    override fun videoPause() {
        // Pauses only when there are videos.
        if (mTtVideoEngine != null && !mVideoList.isEmpty()) {
            mTtVideoEngine?.pause()
        }
    }

    override fun videoStop() {
        if (mTtVideoEngine != null) {
            mTtVideoEngine?.stop()
        }
    }

    private fun observe() {

        // The observer is tied to this fragment's lifecycle and ignores the event's content,
        // always calling refreshData.
        LiveDataBus.getInstance().with(
            "refresh_page_follow_event",
            FollowEvent::class.java
        ).observe(this@FollowFragment, Observer {
            refreshData()
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<FollowEvent>) {
        // Relays the EventBus follow event into LiveDataBus, copying type, user_id and
        // follow_type. LiveData then delivers it only while the fragment is active.
        if ("refresh_page_follow_event" == event.type) {
            if (event.content != null) {
                LiveDataBus.getInstance().with(
                    "refresh_page_follow_event",
                    FollowEvent::class.java
                )
                    .postValue(FollowEvent(event.content!!.type, event.content!!.user_id, event.content!!.follow_type))
            }
        }
    }

    /**
     * 接受到 重新刷新数据事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: MessageEvent<RefreshEvent?>) {
        // Only the visible page responds to refresh_current_page_data.
        if (mIsVisibleToUser && mParentIsVisibleToUser) {
            if ("refresh_current_page_data" == event.type) {
                refreshData()
            }
        }
    }

    fun refreshData() {
        // Marks the next result as a replacement, resets the presenter's paging id to 0, stops the
        // timer and recreates the player before fetching.
        mRestLoad = true
        isFirstLoad = true
        mPresenter?.videoPageId = 0
        if (mRxTimerUtil != null) {
            mRxTimerUtil!!.cancel()
        }
        reCreatePlayerEngine()
        mPresenter?.getFriendVideo()
    }

    override fun recordVideoLog(videoId: String, times: String, playSpeed: String) {
        mPresenter?.recordVideoLog(videoId, times, playSpeed)
    }




    /**
     * 登录成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent?>) {
        // After a successful login, the guest placeholder is replaced by loading and videos are
        // fetched.
        if ("user_login_success" == event.type) {
            if (SPULoginUtil.isLogin() && event.content != null) {
                loadService?.showCallback(VideoLoadingCallback::class.java)
                mPresenter?.getFriendVideo()
            }
        }
    }

    override fun getViewPager(): VerticalViewPager? {
        return mFollowViewPager
    }

    /**
     * True only when both this fragment and its parent are visible.
     */
    override fun isVisibleToUser(): Boolean {
        return  mIsVisibleToUser && mParentIsVisibleToUser
    }

    private fun showRecommendFollowUserPop() {
        LogUtils.debugInfo("showRecommendFollowUserPop()_start")
        // The popup is shown only while the page is visible and resumed, and only on the first
        // call that gets this far.
        if (isVisibleToUser() && isResume) {
            if (mRecommendFollowUserListPopup == null) {
                LogUtils.debugInfo("showRecommendFollowUserPop()_end")
                mRecommendFollowUserListPopup =
                    RecommendFollowUserListPopup(requireActivity() as AppCompatActivity)

                XPopup.Builder(mContext)
                    .moveUpToKeyboard(false)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .dismissOnTouchOutside(true)
                    .asCustom(mRecommendFollowUserListPopup)
                    .show()
            }
        }

    }



}
