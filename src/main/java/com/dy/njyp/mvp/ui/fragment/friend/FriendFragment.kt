/*
 * Shows a vertically swiped feed of friends' videos that is fetched through FriendPresenter and
 * played by the shared mTtVideoEngine inherited from VideoCommonFragment. initData wires a LoadSir
 * state over the pager, the adapter and page listener, a LiveData follow observer and
 * pull-to-refresh, and lazyInitData then requests the first page. Each response lands in getIndex,
 * which either appends to mVideoList or, after refreshData set mRestLoad, clears it and rebuilds
 * the adapter; initVideoListView then picks the empty or content state. Page selection stops the
 * old video, binds and preloads the next one and requests more pages near the end, while lifecycle
 * and visibility callbacks start or pause the engine. EventBus and LiveDataBus carry refresh and
 * follow events in, and a contacts scan drives the header that invites the user to add friends.
 */
package com.dy.njyp.mvp.ui.fragment.friend

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import cn.jzvd.Jzvd

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerFriendComponent
import com.dy.njyp.di.module.FriendModule
import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.mvp.contract.FriendContract
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.AddressBookFriendBean
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.MediaurlBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.model.entity.VideoCommentBean
import com.dy.njyp.mvp.presenter.FriendPresenter
import com.dy.njyp.mvp.ui.activity.MainActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.home.HomeFragment
import com.dy.njyp.mvp.ui.fragment.home.VideoCommonFragment
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.VideoPreloadManager
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.ext.YSExt
import com.dy.njyp.util.listeners.AddressbookListener
import com.dy.njyp.widget.NoClickSeekBar
import com.dy.njyp.widget.VerticalViewPager
import com.dy.njyp.widget.loadsirbase.EmptyIndexFriendCallback
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.dy.njyp.widget.loadsirbase.VideoLoadingCallback
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider
import com.ss.ttvideoengine.Resolution
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FriendFragment : VideoCommonFragment<FriendPresenter?>(), FriendContract.View {
    /**
     * Cancelled by refreshData and in onDestroy.
     */
    internal var mRxTimerUtil: RxTimerUtil? = RxTimerUtil.instance()

    private var isFirstLoad = true
    /**
     * Switches the pager between VideoLoadingCallback (the default, shown from registration),
     * EmptyIndexFriendCallback and the real content; initVideoListView decides which after each
     * response.
     */
    private var loadService: LoadService<*>? = null

    //可关注的通讯录好友数量
    var canFollowFriendNum = 0

    //分享到微信后回来的状态,需要等待回来再分享成功
    private var mShareWxStay = false

    /**
     * Set back to true on every page selection.
     */
    var mRecordReset = true
    public override fun onCreateFragmentView(): Int {
        return R.layout.fragment_friend
    }

    /**
     * Builds the Dagger graph with FriendModule(this) so the injected presenter reports back to
     * this fragment; mPresenter is only usable after this runs.
     */
    public override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerFriendComponent
                .builder()
                .appComponent(appComponent)
                .friendModule(FriendModule(this))
                .build()
                .inject(this)
    }

    /**
     * Order matters here: the engine is recreated before initViewPager binds the adapter. The
     * isRegistered guard keeps a repeated initData from registering twice, which EventBus rejects;
     * onDestroy does the matching unregister.
     */
    public override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        var friendViewPager=requireView().findViewById<VerticalViewPager>(R.id.mFriendViewPager)
        // The reload lambda only shows the content again and does not refetch.
        loadService = LoadSir.Builder()
                .addCallback(EmptyIndexFriendCallback())
                .addCallback(VideoLoadingCallback())
                .setDefaultCallback(VideoLoadingCallback::class.java)
                .build()
                .register(
                        friendViewPager
                ) { loadService?.showSuccess() }
        // Both header views open the same contacts-friends screen; which one is visible depends on
        // canFollowFriendNum.
        requireView().findViewById<View>(R.id.ll_friend_top_num)?.setOnClickListener {
            YSExt.toAddressbookFriends(activity)
        }
        requireView().findViewById<View>(R.id.iv_friend_top_right_no)?.setOnClickListener {
            YSExt.toAddressbookFriends(activity)
        }
        reCreatePlayerEngine()
        initViewPager()
        observe()
        initRefresh()
    }

    /**
     * The first page is requested only when the base class triggers lazy loading; later pages come
     * from onPageSelected and a fresh list comes from refreshData.
     */
    override fun lazyInitData() {
        mPresenter?.getFriendVideo()
    }

    /**
     * Load-more is switched off both here and in canLoadMore, because further pages are requested
     * from onPageSelected instead.
     */
    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View): Boolean {
                // Pull-to-refresh is allowed only on the first video, so a downward drag further
                // into the feed pages back instead of refreshing.
                return mCurPos == 0
            }

            override fun canLoadMore(content: View): Boolean {
                return false
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshLayout: RefreshLayout? ->
            refreshData() }
    }

    /**
     * No-ops; loading and empty states are driven through loadService.
     */
    override fun showLoading() {}
    override fun hideLoading() {}
    override fun showMessage(message: String) {
        ToastUtil.toast(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {}
    override fun needTextureView(): Boolean {
        return needTextureViewDefault()
    }

    /**
     * Runs from initData and again from getIndex after a reset, each time creating a new
     * Tiktok2Adapter over the same mVideoList. An offscreen limit of 4 keeps up to four pages on
     * each side of the current one alive.
     */
    private fun initViewPager() {
        requireView().findViewById<VerticalViewPager>(R.id.mFriendViewPager)?.setOffscreenPageLimit(4)
        mTiktok2Adapter = Tiktok2Adapter(mVideoList)
        mTiktok2Adapter!!.setActivity(activity as BaseActivity<*>)
        mTiktok2Adapter!!.setFragment(this)
        requireView().findViewById<VerticalViewPager>(R.id.mFriendViewPager)?.adapter = mTiktok2Adapter
        requireView().findViewById<VerticalViewPager>(R.id.mFriendViewPager)?.overScrollMode = View.OVER_SCROLL_NEVER
        requireView().findViewById<VerticalViewPager>(R.id.mFriendViewPager)?.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // mCurItem is the page at the moment a drag began; mIsReverseScroll becomes true when
            // the reported position lies before it, meaning the user is swiping back.
            private var mCurItem = 0
            private var mIsReverseScroll = false
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // onPageScrolled reports the page at the top of the visible area, so equality with
                // mCurItem means moving forward or not moving.
                if (position == mCurItem) {
                    return
                }
                mIsReverseScroll = position < mCurItem
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Compares with the shared mCurPos rather than mCurItem, so re-selecting the
                // playing page does nothing.
                if (position == mCurPos) {
                    return
                }
                //清除输入的评论
                mPresenter?.clearInputContent()
                mRecordReset = true
                // Stops the previous video before currentPageSelect binds the new page to the
                // engine.
                videoStop()
                mIsClickDismiss = false
                currentPageSelect(position)
                // Paging rule: with at least 10 items, the next page is requested when the user
                // reaches the fifth item from the end. With 10 items this fires at position 5,
                // with 20 at position 15; with fewer than 10 items no further page is requested.
                if (mVideoList.size >= 10 && mVideoList.size - 5 == position) {
                    mPresenter?.getFriendVideo()
                }
                // The presenter keeps the selected video; onResume later reads it to count a
                // share.
                mPresenter?.videoBean = (mVideoList[position])
                mPresenter?.getVideoUserRelation(mVideoList[position], position)
                refreshFollow(position)
                if (!MvpUtils.isNetAvailable()) {
                    ToastUtil.toast("网络不给力，请检查网络")
                }
                //滑动话题列表
                scrollTopicList(position)
                // Passes the id as a string together with its position.
                collectionVideoNext(mVideoList[position].id.toString(), position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // While dragging, the progress bar is hidden for the current page and the one
                // above it (position 0 has none above); it returns for mCurItem once the pager is
                // idle.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = requireView().findViewById<VerticalViewPager>(R.id.mFriendViewPager).currentItem
                    dealProgress(mCurItem, true)
                    if (mCurItem != 0) {
                        dealProgress(mCurItem - 1, true)
                    }
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    dealProgress(mCurItem, false)
                }
            }
        })
        mTiktok2Adapter?.setOnItemClickListener(ViewPagerItemClickListener(this))
        mTiktok2Adapter?.setOnBottomListener(object : Tiktok2Adapter.OnBottomListener {
            override fun onAiTe() {}
            override fun onQuickEmojiComment(emojiKey: String?, animPath: String) {
                // emojiKey is forced non-null, so a null key from the adapter throws here.
                mPresenter?.quickEmojiComment(emojiKey!!)
                showQuickCommentAnimation(animPath)
            }

            override fun onCommenting() {}
        })
        // Seek bar touches are handed to the base class's setSeekBarEvent.
        mVideoProgress.setSeekBarTouchListener(NoClickSeekBar.SeekBarTouchListener { progress -> setSeekBarEvent(progress) })
    }

    /**
     * The preload uses mCurPos, not the position argument, and asks for SuperHigh resolution with
     * 1024 * 512 = 524288 bytes; on the last item nothing is preloaded.
     */
    override fun currentPageSelect(position: Int) {
        executeCurrentElement(position, CurrentPageSelectAction(this, position))
        //提前加载下一个视频信息，减少等待时间
        if (mCurPos + 1 < mVideoList.size) {
            VideoPreloadManager.startPreloadByVid(mVideoList[mCurPos + 1].video_id, mVideoList[mCurPos + 1].v_token, Resolution.SuperHigh, 1024 * 512L)
        }
    }

    /**
     * The block toggles the single mVideoProgress bar, not a view inside the page at that
     * position.
     */
    private fun dealProgress(position: Int, isHide: Boolean) {
        executeCurrentElement(position) {
            if (isHide) {
                mVideoProgress.visibility = View.GONE
            } else {
                mVideoProgress.visibility = View.VISIBLE
            }
        }
    }

    public override fun setData(data: Any?) {}
    /**
     * Pauses before super.onPause, then clears isResume and pauses topic scrolling.
     */
    public override fun onPause() {
        videoPause()
        super.onPause()
        isResume = false
        pauseScrollTopic()
    }

    public override fun onStop() {
        videoPause()
        super.onStop()
        // Share handshake: mShareWxStay is set only if a share was started (mShareWxStayBefore)
        // and the fragment then actually stopped; onResume needs both before counting the share.
        if (mShareWxStayBefore) {
            mShareWxStay = true
        }
        YSExt.dismissDialog()
    }

    /**
     * The engine is released and nulled, so later videoStart, videoStop or videoPause calls do
     * nothing.
     */
    public override fun onDestroy() {
        super.onDestroy()
        Jzvd.releaseAllVideos()
        if (mRxTimerUtil != null) {
            mRxTimerUtil!!.cancel()
        }
        if (mTtVideoEngine != null) {
            mTtVideoEngine!!.release()
            mTtVideoEngine = null
        }
        EventBus.getDefault().unregister(this)
    }

    /**
     * onResume also runs for a tab that is not on screen, so playback starts only when
     * mIsVisibleToUser is set. The contacts scan reruns on every resume.
     */
    public override fun onResume() {
        if (mIsVisibleToUser) {
            videoStart()
        }
        super.onResume()
        checkAddressbookPermisson()
        // Both flags are cleared after a share is counted, so one share increments the count once.
        if (mShareWxStayBefore && mShareWxStay) {
            if (mPresenter!!.videoBean != null) {
                if (mPresenter != null) {
                    mPresenter!!.videoIncShareCount(mPresenter?.videoBean!!.id.toString())
                }
            }
            mShareWxStayBefore = false
            mShareWxStay = false
        }
        isResume = true
        resumeScrollTopic()
    }

    /**
     * mIsVisibleToUser set here gates playback in onResume, the refresh event in
     * refreshData(event) and the status bar in initVideoListView.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            videoStart()
        } else {
            disMissVideoStateDialog()
            videoPause()
        }

        if (isVisibleToUser) {
            if (mVideoList!!.size == 0) {
                StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<RelativeLayout>(R.id.cl_content), 1.0f, R.color.c_191824)
            } else {
                StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<RelativeLayout>(R.id.cl_content), 1.0f, R.color.c_191824)
            }
        }
    }



    override fun videoStart() {
        if (mTtVideoEngine != null) {
            mTtVideoEngine!!.play()
        }
    }

    /**
     * Skips pausing when the feed is empty.
     */
    override fun videoPause() {
        if (mTtVideoEngine == null || mVideoList!!.isEmpty()) {
            return
        }
        mTtVideoEngine!!.pause()
    }

    override fun videoStop() {
        if (mTtVideoEngine != null) {
            mTtVideoEngine!!.stop()
        }
    }

    /**
     * The observer is tied to the fragment's lifecycle, so a follow event reloads the feed only
     * while the fragment is started.
     */
    private fun observe() {
        LiveDataBus.getInstance()
                .with("refresh_page_follow_event", FollowEvent::class.java).observe(this, Observer<FollowEvent> {
            refreshData()
        })
    }

    /**
     * Bridges EventBus to LiveDataBus by copying type, user_id and follow_type into a new
     * FollowEvent; events with null content are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<FollowEvent>) {
        if ("refresh_page_follow_event" == event.type && event.content != null) {
            LiveDataBus.getInstance()
                    .with("refresh_page_follow_event", FollowEvent::class.java)
                    .postValue(FollowEvent(event.content!!.type, event.content!!.user_id, event.content!!.follow_type))
        }
    }

    /**
     * Ignored while the fragment is not visible, so only the visible page reloads on this
     * broadcast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: MessageEvent<RefreshEvent?>) {
        if (!mIsVisibleToUser) {
            return
        }
        if ("refresh_current_page_data" == event.type) {
            checkAddressbookPermisson()
            refreshData()
        }
    }

    /**
     * mRestLoad makes getIndex clear the list and rebuild the adapter instead of appending, and
     * videoPageId 0 restarts paging from the first page.
     */
    fun refreshData() {
        mRestLoad = true
        isFirstLoad = true
        mPresenter?.videoPageId = 0
        mRxTimerUtil?.cancel()
        reCreatePlayerEngine()
        mPresenter?.getFriendVideo()
    }
    /**
     * True from refreshData until getIndex handles the next response.
     */
    private var mRestLoad = false

    override fun refreshCommentCount() {
        refreshCommentCount(mCurPos)
    }

    override fun refreshShareCount() {
        refreshShareCount(mCurPos)
    }

    override fun recordVideoLog(videoId: String, times: String, playSpeed: String) {
        mPresenter?.recordVideoLog(videoId, times, playSpeed)
    }

    override fun onComment(list: List<VideoCommentBean>, autoOpenCommentPop: Boolean) {}

    /**
     * Downloads using the play_url in the presenter's response.
     */
    override fun mediaurl(mediaurlBean: MediaurlBean) {
        downloadVideo(mediaurlBean.play_url)
    }

    override fun hideQuickCommentView() {
        executeCurrentElement {
            it.quickComment.visibility = View.GONE
        }
    }

    /**
     * The position argument is not used; refreshCurrentVideoState checks that the video is still
     * the current one.
     */
    override fun onVideoUserRelation(videoBean: VideoBean, position: Int) {
        refreshCurrentVideoState(videoBean.id.toString())
        //刷新话题信息
        onlyFirstScrollTopicList()
    }

    /**
     * Marks the current video as reserved locally (live_status 3) so its button switches to the
     * reserved icon and stops accepting clicks, without refetching.
     */
    override fun onReserveLive() {
        ToastUtil.toast("预约成功")
        val videoBean = mVideoList[mCurPos]
        videoBean.live_status = 3
        refreshCurrentVideoState(videoBean.id.toString())
    }

    private fun refreshCurrentVideoState(video_id: String) {
        executeCurrentElement {
            // Drops a response for a video the user has already swiped away from.
            if (mVideoList[mCurPos].id.toString() == video_id) {
                val videoBean = mVideoList[mCurPos]
                //刷新当前页面的快捷评论框
                val quickCommentView = it.quickComment
                // The quick comment box shows only inside MainActivity when is_comment is 2 and
                // follow_type is 3.
                quickCommentView.setVisibility(if (activity is MainActivity && videoBean.is_comment == 2 && videoBean.user_info.follow_type == 3) View.VISIBLE else View.GONE)
                refreshViewByLiveStatus(it, videoBean)
            }
        }
    }

    /**
     * 根据直播的状态显示界面
     *
     * @param viewHolder
     * @param video
     */
    fun refreshViewByLiveStatus(viewHolder: Tiktok2Adapter.ViewHolder, video: VideoBean) {
        // Values other than 0 to 3 change nothing. Branch 1 shows the live avatar animation but
        // leaves the follow, chat and ad views as they were; branches 2 and 3 differ only in the
        // icon and whether the button is clickable.
        when (video.live_status) {
            0 -> {
                viewHolder.avatar.visibility = View.VISIBLE
                viewHolder.iv_living.visibility = View.GONE
                viewHolder.civ_avatar_ani.visibility = View.GONE
                viewHolder.animationView_avatar.visibility = View.GONE
                // For type above 4 the ad icon replaces both follow and chat.
                if (video.type > 4) {
                    viewHolder.follow.visibility = View.GONE
                    viewHolder.ivAd.visibility = View.VISIBLE
                    viewHolder.ivSubscribeLive.visibility = View.GONE
                    viewHolder.ivChat.visibility = View.GONE
                } else {
                    if (video.user_info.follow_type == 3) {
                        viewHolder.ivChat.visibility = View.VISIBLE
                        viewHolder.follow.visibility = View.GONE
                    } else {
                        viewHolder.ivChat.visibility = View.GONE
                        // The follow button is hidden when already following (is_follow 1) or when
                        // the video is the logged-in user's own, comparing ids as strings.
                        if (video.user_info.is_follow == 1 || (SPULoginUtil.getUserInfo() != null && SPULoginUtil.getUserInfo().user_id == video.user_id.toString())) {
                            viewHolder.follow.visibility = View.GONE
                        } else {
                            viewHolder.follow.visibility = View.VISIBLE
                        }
                        val follow_type: Int = video.user_info.follow_type

                        // tvFollow needs MainActivity, a HomeFragment parent, follow_type 4 and a
                        // logged-in user other than the author.
                        if (activity is MainActivity && parentFragment is HomeFragment && follow_type == 4 && SPULoginUtil.getUserInfo() != null && SPULoginUtil.getUserInfo().user_id != video.user_id.toString()) {
                            viewHolder.tvFollow.setVisibility(View.VISIBLE)
                        } else {
                            viewHolder.tvFollow.setVisibility(View.GONE)
                        }
                    }
                }
            }
            1 -> {
                viewHolder.avatar.visibility = View.GONE
                viewHolder.iv_living.visibility = View.VISIBLE
                viewHolder.civ_avatar_ani.visibility = View.VISIBLE
                viewHolder.animationView_avatar.visibility = View.VISIBLE
                viewHolder.animationView_avatar.playAnimation()
            }
            2 -> {
                viewHolder.follow.visibility = View.GONE
                viewHolder.tvFollow.visibility = View.GONE
                viewHolder.ivAd.visibility = View.GONE
                viewHolder.ivSubscribeLive.setImageResource(R.drawable.ic_reserve_live)
                viewHolder.ivSubscribeLive.visibility = View.VISIBLE
                viewHolder.ivSubscribeLive.isClickable = true
            }
            3 -> {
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
     * The spinner is finished and the finish event posted first, so they happen even when the
     * response is empty.
     */
    override fun getIndex(videoBean: BaseResponse<ApiReturnResultBean<VideoBean>>) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
        if (mRestLoad) {
            mVideoList!!.clear()
            mCurPos = 0
            // Detaching the adapter before initViewPager makes the pager drop pages bound to the
            // old list.
            requireView().findViewById<VerticalViewPager>(R.id.mFriendViewPager).adapter = null
            initViewPager()
            mRestLoad = false
        }
        videoBean.data?.data?.let {
            mVideoList.addAll(it)
        }
        if (mIsVisibleToUser) {
            handleTask()
        }
        // An empty list stops here with the empty state shown.
        if (initVideoListView()) return
        mTiktok2Adapter?.notifyDataSetChanged()
        if (mVideoList!!.size > 0) {
            // When the pager stays on item 0, onPageSelected does not fire for it, so the first
            // video is bound by hand. After a refresh returning 8 videos the list is cleared, 8
            // are added and item 0 gets its relation request and playback.
            if (requireView().findViewById<VerticalViewPager>(R.id.mFriendViewPager).currentItem == 0) {
                mPresenter?.videoBean =mVideoList!![0]
                mPresenter?.getVideoUserRelation(mVideoList!![0], 0)
                // Posted so currentPageSelect runs after the pager has laid out its pages from the
                // new data.
                requireView().findViewById<VerticalViewPager>(R.id.mFriendViewPager)?.post { currentPageSelect(0) }
                if (mCurPos == 0) {
                    collectionVideoNext(mVideoList!![0].id.toString(), 0)
                }
            }
        }
    }

    /**
     * Returns true only for an empty list. Both branches set the header the same way; the empty
     * branch also disables refresh and shows the empty callback, while the other enables refresh,
     * shows the pager and switches to content after 100 ms.
     */
    private fun initVideoListView(): Boolean {
        if (mVideoList!!.size == 0) {
            if (canFollowFriendNum > 0) {
                requireView().findViewById<View>(R.id.ll_friend_top_num)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.iv_friend_top_right_no)?.visibility = View.GONE
            } else {
                requireView().findViewById<View>(R.id.ll_friend_top_num)?.visibility = View.GONE
                requireView().findViewById<View>(R.id.iv_friend_top_right_no)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_friend_top_right_no)?.setImageResource(R.drawable.ic_add_friend_w)
            }
            if (mIsVisibleToUser) {
                StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<RelativeLayout>(R.id.cl_content), 1.0f, R.color.c_191824)
            }
            PostUtil.postCallbackDelayed(loadService, EmptyIndexFriendCallback::class.java)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setBackgroundColor(resources.getColor(R.color.c_191824))
            return true
        } else {
            if (canFollowFriendNum > 0) {
                requireView().findViewById<View>(R.id.ll_friend_top_num)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.iv_friend_top_right_no)?.visibility = View.GONE
            } else {
                requireView().findViewById<View>(R.id.ll_friend_top_num)?.visibility = View.GONE
                requireView().findViewById<View>(R.id.iv_friend_top_right_no)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_friend_top_right_no)?.setImageResource(R.drawable.ic_add_friend_w)
            }
            if (mIsVisibleToUser) {
                StatusBarUtil.setImmersiveWhite(this, requireView().findViewById<RelativeLayout>(R.id.cl_content), 1.0f, R.color.c_191824)
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setBackgroundColor(resources.getColor(R.color.c_191824))
            requireView().findViewById<VerticalViewPager>(R.id.mFriendViewPager).visibility = View.VISIBLE
            PostUtil.postSuccessDelayed(loadService, 100)
        }
        return false
    }

    override fun getViewPager(): VerticalViewPager? =
        requireView().findViewById<VerticalViewPager>(R.id.mFriendViewPager)
    /**
     * Set only by setUserVisibleHint.
     */
    internal var mIsVisibleToUser = false
    override fun isVisibleToUser(): Boolean =
        mIsVisibleToUser

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    /**
     * Always true, so needTextureView is always true.
     */
    protected fun needTextureViewDefault(): Boolean {
        return true
    }

    //扫描通信录并请求接口获取通信录好友数量
    private fun checkAddressbookPermisson() {
        // Stops when the fragment has no activity.
        val context = activity?:return
        // Without READ_CONTACTS nothing is scanned and canFollowFriendNum keeps its previous
        // value.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.debugInfo("-------------------没有通讯录权限")
            return
        }
        ComExt.updateAddressbook(context, object : AddressbookListener {
            override fun onComplete(response: BaseResponse<AddressBookFriendBean>) {
                LogUtils.debugInfo("--getAddressBookList-=$response")
                // A missing count counts as 0; a count of 3 fills the header text with 3 and shows
                // the header row instead of the add-friend icon.
                canFollowFriendNum = response.data?.canFocusOnUser?.num ?: 0
                if (canFollowFriendNum > 0) {
                    (requireView().findViewById<View>(R.id.tv_friend_num) as TextView).text = "发现您有" + canFollowFriendNum + "个好友未添加"
                    requireView().findViewById<View>(R.id.ll_friend_top_num)?.visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.iv_friend_top_right_no)?.visibility = View.GONE
                }
                else{
                    EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
                    requireView().findViewById<View>(R.id.ll_friend_top_num)?.visibility = View.GONE
                    requireView().findViewById<View>(R.id.iv_friend_top_right_no)?.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * When the feed is empty, the host is cast to MainActivity, so this needs MainActivity as host
     * in that case.
     */
    fun handleTask() {
        if (mVideoList!!.size == 0) {
            (activity as MainActivity).hideTask()
        }
    }

    companion object {
        /**
         * Takes no arguments; all state is set up later in initData.
         */
        fun newInstance(): FriendFragment {
            return FriendFragment()
        }
    }

    /**
     * True from the end of onResume until onPause.
     */
    var isResume = false
}
