/*
 * Shows the home screen's follow feed as a vertically paged list of videos backed by mVideoList.
 * The presenter's getFriendVideo results arrive in getIndex, which appends them and then either
 * shows an empty or tourist state through LoadSir or refreshes the Tiktok2Adapter and starts the
 * first video. The page-change listener stops the old video, starts the selected one through
 * currentPageSelect, asks the presenter for the uploader relation and requests the next page five
 * items before the end. refreshData sets mRestLoad so that the next getIndex clears the list,
 * resets mCurPos and rebuilds the adapter. Playback is resumed or paused through Jzvd's shared
 * current player, and it resumes only while both this fragment and its parent are visible.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.jzvd.Jzvd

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
import com.dy.njyp.mvp.ui.activity.home.TopicDetailMusicActivity
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.mvp.ui.activity.live.LiveActivity
import com.dy.njyp.mvp.ui.activity.video.VideoCollectionActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.ToastUtil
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
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent
import kotlinx.android.synthetic.main.fragment_follow.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页 关注
 */
class FollowFragmentByTc : VideoCommonFragment<FollowPresenter>(), FollowContract.View {

    /**
     * Set in onStop only when mShareWxStayBefore is already true. onResume then counts one share
     * for the presenter's videoBean and clears both flags, so a share is counted only after the
     * fragment has gone through stop and resume.
     */
    private var mShareWxStay: Boolean = false//是否停留在微信分享界面
    /**
     * Cached by handleTab, and only when it is called for position 0.
     */
    private var tv_tab_title: TextView? = null
    private var titleBar: View? = null
    /**
     * Set by refreshData and consumed by the next getIndex, which clears the old list before
     * appending the fresh page.
     */
    private var mRestLoad = false//重新加载刷新数据状态
    /**
     * Mirrors setUserVisibleHint. Combined with mParentIsVisibleToUser, it gates every resume of
     * playback and the response to refresh events.
     */
    private var mIsVisibleToUser = false
    /**
     * Wraps mFollowViewPager, so the loading, tourist and empty layouts replace the pager until
     * postSuccessDelayed restores it.
     */
    private var loadService: LoadService<*>? = null
    /**
     * Cancelled by refreshData before the player engine is recreated.
     */
    private val mRxTimerUtil = RxTimerUtil.instance()//轮询框架
    private var isFirstLoad = true
    /**
     * Holds the one recommend popup. Because this field is only ever set to a non-null value,
     * showRecommendFollowUserPop can show it at most once per fragment instance.
     */
    private var mRecommendFollowUserListPopup: RecommendFollowUserListPopup? = null

    companion object {

        /** @param isFollowPage 是否是关注页面 */
        fun newInstance(
            isFollowPage: Boolean = false
        ): FollowFragmentByTc {
            // The flag travels in the arguments Bundle, so it survives the system recreating the
            // fragment. Readers must use the same "isFollowPage" key.
            val fragment = FollowFragmentByTc()
            val bundle = Bundle()
            bundle.putBoolean("isFollowPage", isFollowPage)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        // Injects the presenter, and FollowModule receives this fragment as the
        // FollowContract.View that the presenter reports back to.
        DaggerFollowComponent.builder()
                .appComponent(appComponent)
                .followModule(FollowModule(this))
                .build()
                .inject(this)
    }

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_follow
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        LogUtils.debugInfo("initData")
        // EventBus refuses to register the same subscriber twice, so registration is guarded.
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        //未登录时默认显示游客页面
        loadService = LoadSir.Builder()
                .addCallback(EmptyFollowCallback())
                .addCallback(EmptyFollowVideoCallback())
                .addCallback(VideoLoadingCallback())
                .addCallback(FollowTouristCallback())
                .setDefaultCallback(if (SPULoginUtil.isLogin()) VideoLoadingCallback::class.java else FollowTouristCallback::class.java)
                .build()
                .register(mFollowViewPager, Callback.OnReloadListener {
                })
        // reCreatePlayerEngine runs again in refreshData, so each full reload starts with a fresh
        // engine.
        reCreatePlayerEngine()
        initViewPager()
        observe()
        initRefresh()
    }

    //初始化数据
    override fun lazyInitData() {
        // Fetches the first page of videos. The results come back through getIndex.
        mPresenter?.getFriendVideo()
    }

    //初始化下拉刷新
    private fun initRefresh() {
        refreshLayout.setEnableLoadMore(false)
        // The pager shows one full-screen video per page, so the list's own scroll position cannot
        // decide this. Pull-to-refresh is allowed only while the first video is current.
        refreshLayout.setScrollBoundaryDecider(object : ScrollBoundaryDecider {//在tiktok模式下，需要重写该方法，用于判断列表滑动到了顶部和到了底部
            override fun canRefresh(content: View?): Boolean {
                return mCurPos == 0//只允许在第1条视频时，可以下拉刷新
            }

            override fun canLoadMore(content: View?): Boolean {
                return false//不允许上拉加载更多
            }
        })
        // Pull-to-refresh takes the same full-reset path as the refresh events.
        refreshLayout.setOnRefreshListener {
            refreshData()
        }
    }

    /**
     * 初始化视频列表
     */
    private fun initVideoListView(videoBean: BaseResponse<ApiReturnResultBean<VideoBean>>): Boolean {
        // The tab and status-bar styling depends on whether the list is empty, so it is reapplied
        // here after each load, but only while this fragment is visible.
        if (mIsVisibleToUser) {
            handleTab(tv_tab_title, (parentFragment as HomeFragment).currentItem())
            handleUnSelectTab((parentFragment as HomeFragment).currentItem())
            handleStatusBar(titleBar)
            (activity as MainActivity).handleHomeTask()
        }
        // Returns true when there is nothing to show. For example, after a reset followed by a
        // page of zero videos, status "2" selects EmptyFollowVideoCallback and any other status
        // selects EmptyFollowCallback. Refresh is then disabled and the progress bar is hidden.
        return if (mVideoList.size == 0) {
            if (videoBean.data!!.status == "2") {
                PostUtil.postCallbackDelayed(loadService, EmptyFollowVideoCallback::class.java)
            } else {
                PostUtil.postCallbackDelayed(loadService, EmptyFollowCallback::class.java)
            }
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setBackgroundColor(resources.getColor(R.color.transparent))
            mVideoProgress.visibility = View.GONE
            true
        } else {
            // With videos present, pull-to-refresh is re-enabled, the dark background returns and
            // LoadSir switches back to the pager after 100 ms.
            refreshLayout.setEnableRefresh(true)
            refreshLayout.setBackgroundColor(resources.getColor(R.color.c_191824))
            PostUtil.postSuccessDelayed(loadService, 100)
            false
        }
    }

    // 处理标签变白
    override fun handleTab(tv_tab_title: TextView?, position: Int) {
        // Acts only for position 0 and an attached fragment. An empty list passes true to
        // tabWhite, while a non-empty list uses tabWhite's default.
        if (null == tv_tab_title || position != 0 || null == activity) {
            return
        }
        this.tv_tab_title = tv_tab_title
        if (mVideoList.size == 0) {
            (activity as MainActivity).mHomeFragment!!.tabWhite(tv_tab_title, true)
        } else {
            (activity as MainActivity).mHomeFragment!!.tabWhite(tv_tab_title)
        }
    }

    // 处理标签变白
    override fun handleUnSelectTab(position: Int) {
        // Like handleTab, it returns early for any position other than 0 or when the fragment is
        // detached.
        if (position != 0 || null == activity) {
            return
        }
        if (mVideoList.size == 0) {
            (activity as MainActivity).mHomeFragment!!.tabUnSelectWhite(position)
        } else {
            (activity as MainActivity).mHomeFragment!!.tabUnSelectWhite(position)
        }
    }

    // 处理沉浸式
    override fun handleStatusBar(titleBar: View?) {
        // Uses a transparent status bar over the empty layouts and the c_191824 colour over
        // videos, matching the backgrounds set in initVideoListView.
        if (null == activity || null == titleBar) {
            return
        }
        if ((parentFragment as HomeFragment).currentItem() == 0) {
            this.titleBar = titleBar
            if (mVideoList.size == 0) {
                StatusBarUtil.setImmersiveWhite(this, titleBar, 1f,
                        R.color.transparent)
            } else {
                StatusBarUtil.setImmersiveWhite(this, titleBar,
                        1f, R.color.c_191824)
            }
        }
    }

    //更新评论数量
    override fun refreshCommentCount() {
        // Counts always refer to the page that is playing, which is mCurPos.
        refreshCommentCount(mCurPos)
    }

    override fun refreshShareCount() {
        refreshShareCount(mCurPos)
    }

    //影藏快速评论
    override fun hideQuickCommentView() {
        // executeCurrentElement runs the block on the current page's view holder only.
        executeCurrentElement { viewHolder: Tiktok2Adapter.ViewHolder ->
            viewHolder.quickComment.visibility = View.GONE
        }
    }

    //处理视频和用户的关系
    override fun onVideoUserRelation(video: VideoBean, position: Int) {
        // This is the presenter's answer to getVideoUserRelation. refreshCurrentVideoState ignores
        // it if the user has already swiped to another video.
        refreshCurrentVideoState(video.id.toString())
        onlyFirstScrollTopicList()
    }

    override fun onReserveLive() {
        // Setting live_status to 3 makes refreshViewByLiveStatus show the reserved icon and make
        // it unclickable, so the same live cannot be reserved again from this page.
        ToastUtil.toast("预约成功")
        val video = mVideoList[mCurPos]
        video.live_status = 3
        refreshCurrentVideoState(video.id.toString())
    }

    //刷新当前视频状态
    private fun refreshCurrentVideoState(video_id: String) {
        executeCurrentElement { viewHolder: Tiktok2Adapter.ViewHolder ->
            if (mVideoList[mCurPos].id.toString() == video_id) {
                val video = mVideoList[mCurPos]
                // The quick comment bar shows only inside MainActivity, for a video with
                // is_comment 2 whose uploader has follow_type 3.
                viewHolder.quickComment.visibility = if (
                    activity is MainActivity
                    && video.is_comment == 2
                    && video.user_info.follow_type == 3
                ) View.VISIBLE else View.GONE
                refreshViewByLiveStatus(viewHolder,video)
            }
        }
    }

    fun refreshViewByLiveStatus(viewHolder: Tiktok2Adapter.ViewHolder, video: VideoBean){
        // Live status picks the avatar and button set. 0 is the plain avatar, 1 is the animated
        // live avatar, 2 is a clickable reserve icon and 3 is the reserved, unclickable icon. Any
        // other value leaves the views as they were.
        when (video.live_status) {
            0 -> {
                viewHolder.avatar.visibility = View.VISIBLE
                viewHolder.iv_living.visibility = View.GONE
                viewHolder.civ_avatar_ani.visibility = View.GONE
                viewHolder.animationView_avatar.visibility = View.GONE

                // A video type above 4 shows the ad icon and hides the follow, reservation and
                // chat buttons.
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
                        //若不显示，则后台返回的为1
                        viewHolder.follow.visibility = if ((video.user_info.is_follow == 1) || (SPULoginUtil.getUserInfo() != null && SPULoginUtil.getUserInfo().user_id == video.user_id.toString())) View.GONE else View.VISIBLE

                        val followType = video.user_info.follow_type //1为未关注（空类型），2为已关注（关注类型），3表示互相关注（互关类型）。
                        //若不为官方号或自己且为全关注情况，则显示可一键全关注type=4，5代表非首页关注
                        viewHolder.tvFollow.visibility = if (activity is MainActivity && this.parentFragment is HomeFragment && 4 == followType && SPULoginUtil.getUserInfo() != null && SPULoginUtil.getUserInfo().user_id != video.user_id.toString()) View.VISIBLE else View.GONE
                    }
                }
            }
            2 -> {
                viewHolder.follow.visibility = View.GONE
                viewHolder.tvFollow.visibility = View.GONE
                viewHolder.ivAd.visibility = View.GONE
                viewHolder.ivSubscribeLive.setImageResource(R.drawable.ic_reserve_live)
                viewHolder.ivSubscribeLive.visibility = View.VISIBLE
                viewHolder.ivSubscribeLive.isClickable = true
            }
            // Status 1 swaps only the avatar views and leaves the follow and reservation buttons
            // as they were.
            1 -> {
                viewHolder.avatar.visibility = View.GONE
                viewHolder.iv_living.visibility = View.VISIBLE
                viewHolder.civ_avatar_ani.visibility = View.VISIBLE
                viewHolder.animationView_avatar.visibility = View.VISIBLE
                viewHolder.animationView_avatar.playAnimation()


            }
            // This state is also reached locally from onReserveLive, without a new server
            // response.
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

    //获取视频数据
    override fun getIndex(videoBean: BaseResponse<ApiReturnResultBean<VideoBean>>) {
        // Stops the refresh spinner before anything else, so it also stops when the result turns
        // out empty.
        refreshLayout.finishRefresh()
        // A reset clears the list and replaces the adapter through initViewPager. The new pages
        // are then built from the fresh data instead of reusing the old ones.
        if (mRestLoad) {
            mVideoList.clear()
            mCurPos = 0
            mFollowViewPager.adapter = null
            initViewPager()
            mRestLoad = false
        }
        // A response without data appends nothing. With an empty list, initVideoListView then
        // shows an empty state.
        videoBean.data?.data?.let {
            mVideoList.addAll(it)
        }
        // An empty list stops here, before notifyDataSetChanged or any playback.
        if (initVideoListView(videoBean)) {
            return
        }
        mTiktok2Adapter?.notifyDataSetChanged()
        if (mVideoList.size > 0) {
            //判断当前视频是否在第一页
            if (mFollowViewPager.currentItem == 0) {
                mPresenter?.videoBean = mVideoList[0]
                mPresenter?.getVideoUserRelation(mVideoList[0], 0)
                // Posted so that it runs on a later pass of the main message queue, after the
                // pager has handled notifyDataSetChanged.
                mFollowViewPager.post { currentPageSelect(0) }
                if (mCurPos == 0) {
                    collectionVideoNext(mVideoList[0].id.toString(), 0)
                }
            }
        }
        // Signals that the refresh has finished. hideLoading and showMessage post the same event,
        // so a listener hears it on success, completion and error.
        EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
    }

    override fun hideLoading() {
        refreshLayout.finishRefresh()
        EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
    }

    override fun showMessage(message: String) {
        refreshLayout.finishRefresh()
        ToastUtil.toast(message)
        EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    private fun initViewPager() {
        // ViewPager keeps four pages alive on each side of the current one, so nearby videos keep
        // their views while swiping.
        mFollowViewPager.offscreenPageLimit = 4
        // The adapter holds mVideoList itself, so appending to the list and calling
        // notifyDataSetChanged updates the pages.
        mTiktok2Adapter = Tiktok2Adapter(mVideoList)
        mTiktok2Adapter!!.setActivity(activity as BaseActivity<*>)
        mTiktok2Adapter!!.setFragment(this)
        mFollowViewPager.setAdapter(mTiktok2Adapter)
        mFollowViewPager.overScrollMode = View.OVER_SCROLL_NEVER
        mFollowViewPager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            // True when a scroll reports a page below the page that was current when dragging
            // began.
            private var mIsReverseScroll //是否出现回滚现象
                    : Boolean = false
            // Snapshot of the current item, taken when a drag starts.
            private var mCurItem = 0

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                if (position == mCurItem) {
                    return
                }
                mIsReverseScroll = position < mCurItem
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // mIsDragDown records whether the move went to a later page. Re-selecting the
                // current page does nothing further.
                mIsDragDown = position > mCurPos
                if (position == mCurPos) {
                    return
                }
                // The order matters: input is cleared and the old video stopped before
                // currentPageSelect starts the new one and moves mCurPos.
                mPresenter?.clearInputContent()
                mShouldResetRecordTimes = true
                videoStop()
                stopPreload(mVideoList[position].id, position)
                mIsClickDismiss = false
                currentPageSelect(position)
                // Paging starts only once at least 10 videos are loaded. For example, with 10
                // items, reaching position 5 requests more, and with 20 items it happens at
                // position 15.
                if (mVideoList.size >= 10 && mVideoList.size - 5 == position) {
                    mPresenter?.getFriendVideo()
                }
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
                // While dragging, the shared progress bar is hidden for the current page and the
                // page above it. Idle restores it only for the page that was current at drag
                // start.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = mFollowViewPager.currentItem
                    dealProgress(mCurItem, true)
                    if (mCurItem != 0) {
                        dealProgress(mCurItem - 1, true)
                    }
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {//如果当前进度条没有显示，恢复显示
                    dealProgress(mCurItem, false)
                }
            }
        })
        mTiktok2Adapter?.setOnItemClickListener(object : Tiktok2Adapter.OnItemClickListener {
            override fun onPlay(position: Int) {
                // Toggles playback. Pausing sets mIsClickPause. videoStart resumes only a paused
                // player while both visibility flags are true.
                if (Jzvd.CURRENT_JZVD?.state != Jzvd.STATE_PLAYING) {
                    videoStart()
                } else {
                    mIsClickPause = true
                    videoPause()
                }
            }
            override fun onComment(id: String, position:Int, autoOpenCommentPop: Boolean) {
                // Opens the comment popup with the current video's cached comments. The callback
                // asks the presenter to load comments for id.
                mPresenter?.xPop(requireActivity(), ArrayList(), mVideoList[mCurPos].comments, autoOpenCommentPop) {
                    mPresenter?.getComment(id, 0, "10", "0", true, autoOpenCommentPop)
                }
            }

            override fun onLikeView(id: String, position: Int) {
                // A frozen account is stopped by a dialog. This path only ever turns a like on:
                // when is_favort is already 1, nothing is sent. The count changes locally before
                // the request.
                if (DialogUtils.showFreezeDialog(activity!!, "您的账号已被冻结\n无法点赞")) return
                if (1 != mVideoList[position].is_favort) {
                    mVideoList[position].is_favort = 1
                    mVideoList[position].favortimes = mVideoList[position].favortimes + 1
                    mPresenter?.postThumbsup(position, id)
                }
            }

            override fun onFollow(id: String, position: Int) {
                mPresenter?.postFollowuser(position, id, "1")
            }

            override fun onLike(id: String, position: Int) {
                // Toggles the like. For example, a liked video with favortimes 5 becomes is_favort
                // 2 with 4 likes. The count never drops below 0.
                if (DialogUtils.showFreezeDialog(activity!!, "您的账号已被冻结\n无法点赞")) return
                if (1 == mVideoList[position].is_favort) {
                    mVideoList[position].is_favort = 2
                    if (mVideoList[position].favortimes > 0) {
                        mVideoList[position].favortimes = mVideoList[position].favortimes - 1
                    }
                    mPresenter?.postThumbsup(position, id)
                } else {
                    mVideoList[position].is_favort = 1
                    mVideoList[position].favortimes = mVideoList[position].favortimes + 1
                    mPresenter?.postThumbsup(position, id)
                }
            }

            override fun onLive(live_id: Int, position: Int) {
                LiveActivity.show(
                    mContext,
                    live_id = live_id
                )
            }

            override fun onReserveLive(live_id: Int,position: Int) {
                mPresenter?.reserveLive(live_id)
            }

            override fun onMusic(id: Int, name: String, position: Int) {
                TopicDetailMusicActivity.show(activity, id, name)
                //跳转
            }

            // A video with live_status 0 opens the uploader's home page with the current video's
            // id. Any other status opens the live room with isFloat false.
            override fun onAvatar(id: String, position: Int) {
                val video = mVideoList[position]
                if (video.live_status == 0) {
                    UserHomeActivity.show(activity, id, video_id = mVideoList[mCurPos].id.toString())
                } else {
                    LiveActivity.show(
                        mContext,
                        live_id = video.live_id,
                        isFloat = false
                    )
                }
            }

            // share receives two callbacks. One asks the presenter to count a share. The other
            // resolves item.fileid through getTencentMediaInfo and downloads the result.
            override fun onShow(item: VideoBean, position: Int) {
                share(item, {
                    mPresenter?.videoIncShareCount(item.id.toString())
                },{
                    getTencentMediaInfo(item.fileid) {
                        downloadVideo(it)
                    }
                })
            }

            override fun onCollection(item: VideoBean, position: Int, isNext: Boolean) {
                // Integer division drops the remainder. For example, a player at 83,400 ms opens
                // the collection at 83 s.
                SensorDataManager.setEntrance("se_playvideo", "首页-关注")
                // The time played so far in the page's Jzvd player, in seconds (0 when none plays).
                VideoCollectionActivity.show(mContext, item.id, item.collect_id.toInt(), item.collect_name, ((Jzvd.CURRENT_JZVD?.currentPositionWhenPlaying ?: 0L) / 1000).toInt(), isNext = isNext)
            }
        })
        mTiktok2Adapter?.setOnBottomListener(object : Tiktok2Adapter.OnBottomListener {
            // emojiKey!! throws if the adapter passes a null key.
            override fun onQuickEmojiComment(emojiKey: String?, animPath: String) {
                mPresenter?.quickEmojiComment(emojiKey!!)
                showQuickCommentAnimation(animPath)
            }

            override fun onAiTe() {
            }
            override fun onCommenting() {
            }
        })
        // Touches on the progress bar go to setSeekBarEvent to seek the playing video.
        mVideoProgress.setSeekBarTouchListener(object :NoClickSeekBar.SeekBarTouchListener{
            override fun touch(progress: Float) {
                setSeekBarEvent(progress)
            }
        })
    }

    /**
     * 选中当前页并开始播放
     */
    override fun currentPageSelect(position: Int) {
        // Playback starts and mCurPos moves only if a view holder exists for position. Preloading
        // runs either way.
        executeCurrentElement(position, { viewHolder: Tiktok2Adapter.ViewHolder ->
            val item = mVideoList[position]
            startPlayByTc(position, viewHolder, item)
            // The page that plays: pause, task time, stay log and refresh act on it.
            mCurPos = position
        })
        videoPreloadByTc()

    }

    //处理进度条显示隐藏
    private fun dealProgress(position: Int, isHide: Boolean) {
        // One shared mVideoProgress serves all pages. It reappears only when there is no player or
        // the player's width is nonzero, and only if the holder for position exists.
        executeCurrentElement(position, { viewHolder: Tiktok2Adapter.ViewHolder ->
            if (isHide) {
                mVideoProgress.visibility = View.GONE
            } else {
                if (mVodPlayer == null || mVodPlayer?.width != 0) {
                    mVideoProgress.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * True between onResume and onPause. showRecommendFollowUserPop requires it.
     */
    var isResume = false
    override fun onPause() {
        // The video is paused before the base class handles the pause.
        videoPause()
        super.onPause()
        isResume = false
        pauseScrollTopic()
    }

    override fun onStop() {
        videoPause()
        super.onStop()
        // If a WeChat share was started before the fragment stopped, onResume will count it.
        if (mShareWxStayBefore) {
            mShareWxStay = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player engine and unregisters from EventBus, which pairs with the
        // registration in initData.
        releaseTcVideoEngine()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        // Resumes playback before the base onResume, and only when this fragment and its parent
        // are both visible.
        if (mIsVisibleToUser && mParentIsVisibleToUser) {
            videoStart()
        }
        super.onResume()
        if (mShareWxStayBefore && mShareWxStay) {
            // Counts the pending share once, for the presenter's current videoBean, then clears
            // both flags.
            if (mPresenter!!.videoBean != null) {
                mPresenter?.videoIncShareCount(mPresenter!!.videoBean!!.id.toString())
            }
            mShareWxStayBefore = false
            mShareWxStay = false
        }
        isResume = true
        resumeScrollTopic()//恢复滚动话题
    }

    //检测是否可自动播放
    override fun checkAfterStartPlay(): Boolean {
        // Returns false, allowing autoplay, only when a current Jzvd exists and both visibility
        // flags are true. Otherwise it pauses and returns true.
        if (Jzvd.CURRENT_JZVD != null && mIsVisibleToUser && mParentIsVisibleToUser) {
            return false
        }
        videoPause()
        return true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisibleToUser = isVisibleToUser
        // Becoming visible records analytics and resumes the video. Becoming hidden closes the
        // video state dialog and pauses.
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
        // Only resumes a paused player. A fresh video is started by currentPageSelect.
        if (Jzvd.CURRENT_JZVD?.state == Jzvd.STATE_PAUSE && mIsVisibleToUser && mParentIsVisibleToUser) {
            Jzvd.goOnPlayOnResume()
        }
    }

    override fun videoPause() {
        // Nothing happens while the list is empty. afterPause still runs when the player was not
        // playing.
        if (Jzvd.CURRENT_JZVD != null && !mVideoList.isEmpty()) {
            // Only a playing one is paused, so a second pause keeps the state the resume restores.
            if (Jzvd.CURRENT_JZVD.state == Jzvd.STATE_PLAYING) Jzvd.goOnPlayOnPause()
            afterPause()
        }
    }

    private fun observe() {
        // Bound to this fragment's lifecycle. Any FollowEvent triggers a full refreshData,
        // whatever its fields hold.
        LiveDataBus.getInstance().with("refresh_page_follow_event", FollowEvent::class.java)
                .observe(this, object : Observer<FollowEvent> {
                    override fun onChanged(followEvent: FollowEvent) {
                        refreshData()
                    }
                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<FollowEvent>) {
        // Bridges the EventBus event into LiveDataBus by copying its type, user_id and
        // follow_type. postValue delivers the event to the observer in observe on the main thread.
        if ("refresh_page_follow_event" == event.type && event.content != null) {
            LiveDataBus.getInstance().with("refresh_page_follow_event", FollowEvent::class.java)
                    .postValue(FollowEvent(event.content!!.type, event.content!!.user_id, event.content!!.follow_type))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: MessageEvent<RefreshEvent>) {
        // Only the visible page reacts to a refresh request.
        if (mIsVisibleToUser && mParentIsVisibleToUser && "refresh_current_page_data" == event.type) {
            refreshData()
        }
    }

    fun refreshData() {
        // mRestLoad makes the next getIndex clear the list, and videoPageId 0 restarts paging. The
        // timer is stopped and the engine rebuilt before the first page is fetched again.
        mRestLoad = true
        isFirstLoad = true
        mPresenter?.videoPageId = 0
        mRxTimerUtil?.cancel()//停止轮询
        reCreatePlayerEngine()
        mPresenter?.getFriendVideo()
    }

    override fun recordVideoLog(videoId: String, times: String, playSpeed: String) {
        mPresenter?.recordVideoLog(videoId,times,playSpeed)
    }

    //登录成功后
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent>) {
        // After a successful login, the tourist layout is replaced by loading and the feed is
        // fetched.
        if ("user_login_success" == event.type && SPULoginUtil.isLogin() && event.content != null) {
            loadService?.showCallback(VideoLoadingCallback::class.java)
            mPresenter?.getFriendVideo()
        }
    }

    override fun getViewPager(): VerticalViewPager {
        return mFollowViewPager
    }

    /**
     * The page counts as visible only when its parent is visible as well.
     */
    override fun isVisibleToUser(): Boolean {
        return mIsVisibleToUser && mParentIsVisibleToUser
    }

    //展示弹窗
    private fun showRecommendFollowUserPop() {
        LogUtils.debugInfo("showRecommendFollowUserPop()_start")
        // Requires a visible, resumed page and no popup created before.
        if (this.isVisibleToUser() && this.isResume && this.mRecommendFollowUserListPopup == null) {
            LogUtils.debugInfo("showRecommendFollowUserPop()_end")
            this.mRecommendFollowUserListPopup = RecommendFollowUserListPopup(this.requireActivity() as AppCompatActivity)
            XPopup.Builder(this.mContext).moveUpToKeyboard(false).dismissOnBackPressed(true).enableDrag(true).dismissOnTouchOutside(true).asCustom(this.mRecommendFollowUserListPopup).show()
        }

    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    /**
     * These contract callbacks are no-ops here, so presenter calls to them change nothing on this
     * screen.
     */
    override fun killMyself() {

    }

    override fun setData(data: Any?) {

    }

    override fun showLoading() {
    }

    override fun onComment(list: List<VideoCommentBean>, autoOpenCommentPop: Boolean) {
    }

    override fun mediaurl(mediaurlBean: MediaurlBean) {
    }
}
