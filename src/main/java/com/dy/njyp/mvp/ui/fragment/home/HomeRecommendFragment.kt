/*
 * Runs a vertically paged feed of short videos, live rooms and friend cards, sharing one
 * TTVideoEngine and one TextureView that are detached and re-attached to whichever page becomes
 * current. The arguments choose the mode: an empty video_id gives the home feed, paged from the
 * presenter with pull-to-refresh and load-more. A video_id with a non-empty
 * RecommendVideoDataProvider opens a list at clickPosition, and any other video_id loads a single
 * video through its detail. Presenter callbacks such as getIndex, onVideoDetail, setVideoData,
 * setVideoDataHead and onAdListDetail write into mVideoList and notify the adapter, then
 * currentPageSelect binds playback to mCurPos. EventBus handlers for follow, login, refresh,
 * progress and ad events change that same list and index; the fragment registers for them in
 * initData and unregisters in onDestroyView.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.text.TextUtils
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.dy.njyp.R
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.di.component.DaggerHomeComponent
import com.dy.njyp.di.module.HomeModule
import com.dy.njyp.listener.SpeedChangedListener
import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.mvp.contract.HomeContract
import com.dy.njyp.mvp.eventbus.AdEvent
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.ProgressEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.MediaurlBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.model.entity.VideoCommentBean
import com.dy.njyp.mvp.model.entity.VideoUserInfoBean
import com.dy.njyp.mvp.presenter.HomePresenter
import com.dy.njyp.mvp.ui.activity.MainActivity
import com.dy.njyp.mvp.ui.activity.video.VideoCollectionActivity
import com.dy.njyp.mvp.ui.activity.video.VideoPlayActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.DisplayMode
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.VideoPreloadManager
import com.dy.njyp.util.VideoUtils
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.NoClickSeekBar
import com.dy.njyp.widget.RadiusConstraintLayout
import com.dy.njyp.widget.VerticalViewPager
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.dy.njyp.widget.pop.VideoTagRemindPopup
import com.dy.njyp.widget.view.RecommendFriendView
import com.dy.njyp.widget.view.RecommendLiveContainView
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.ss.ttm.player.PlaybackParams
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoInfoListener
import com.ss.ttvideoengine.model.VideoModel
import com.umeng.commonsdk.UMConfigure
import com.dalrivio.vebase.model.RefreshEvent

import java.util.Arrays

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeRecommendFragment : VideoCommonFragment<HomePresenter>(), HomeContract.View {

    /**
     * Set to true by showThumb; outside a collection page it stops showThumb from running a second
     * time.
     */
    var isShow = false
    /**
     * A null or empty value selects home-feed mode, which changes the status bar, the refresh
     * boundaries, pausing when hidden, analytics and the guide popups.
     */
    internal val videoId by lazy {
        arguments?.getString("video_id")
    }
    /**
     * Null when the fragment has no arguments; otherwise Bundle.getInt gives 0 when the key is
     * missing.
     */
    internal val userId by lazy {
        arguments?.getInt("user_id")
    }
    /**
     * Copied onto each detail bean in onVideoDetail and asserted non-null there, so the fragment
     * must have arguments by then.
     */
    private val isCity by lazy {
        arguments?.getBoolean("is_city", false)
    }
    /**
     * A non-empty provider is the whole test in isFromList; handleData appends its items to
     * mVideoList in list mode.
     */
    private val videoData by lazy {
        RecommendVideoDataProvider()
    }
    private val isNeedBottomCom by lazy {
        arguments?.getBoolean("isNeedBottomCom", false)
    }
    /**
     * A nonzero id makes updateUi open the comment popup for the first bean it selects and pass
     * this id through to getComment.
     */
    private val comment_id by lazy {
        arguments?.getInt("comment_id", 0) ?: 0
    }
    /**
     * When true, list mode requests detail for a page and selects it from onVideoDetail; when
     * false, the list bean is used as it is and selected directly.
     */
    private val isNeedLoadDetail by lazy {
        arguments?.getBoolean("isNeedLoadDetail", true)
    }
    /**
     * Posted as an event type to ask for more list data; collection pages add the suffix _down or
     * _up. startFollowTimer runs only for one particular value of it.
     */
    private val mRefreshEvent by lazy {
        arguments?.getString("refresh_event")
    }
    /**
     * Values above 4 become the last flag of getVideoDetail in single and list mode; in single
     * mode, values above 1 also call advertRecord.
     */
    private val content_type by lazy {
        arguments?.getInt("content_type", 1)
    }


    /**
     * Seeded from the progress argument in initData.
     */
    internal var mProgress = 0
    // Last playback position (ms) read by the progress ticker in RecommendVideoPlayCallback.
    internal var mCurrentTime = 0
    private var clickPosition = 0
    /**
     * Cancelled on each page selection, on every reload in getIndex and in onDestroy.
     */
    internal var mRxTimerUtil: RxTimerUtil? = RxTimerUtil.instance()
    /**
     * Last state passed to hideVideoInfo; together with mHideVideoInfoFirst it marks the first
     * item of a reloaded list as hidden.
     */
    internal var mHideVideoInfo = false
    private var mLastOffset = 0f
    /**
     * Set before a page-1 request so that getIndex rebuilds the list and pager instead of
     * appending.
     */
    private var mRestLoad = false
    /**
     * The current item removed before a relogin reload, re-inserted at index 0 once the new page
     * arrives.
     */
    private var mSaveItem: VideoBean? = null
    /**
     * Set in onStop when mShareWxStayBefore is set; when both flags are set, onResume counts a
     * share and clears them.
     */
    private var mShareWxStay = false
    /**
     * Timer kept apart from mRxTimerUtil so that page changes do not cancel the follow-toast
     * delay.
     */
    private var followTimer = RxTimerUtil.instance()
    /**
     * Assigned in initViewPager, which getIndex calls again when it rebuilds the list.
     */
    private var mViewPager: VerticalViewPager? = null
    /**
     * Author of the item last refreshed by refreshCurrentVideoState; onStart restarts the follow
     * timer with it.
     */
    private var userBean: VideoUserInfoBean? = null
    /**
     * Cleared by checkIsNeedRequest when it issues its reload.
     */
    private var isNeedRequest = false
    private var isStop = false
    /**
     * Engine position saved at the first page change in a collection page; once saved,
     * getCurrentProgress returns it instead of the live position.
     */
    private var mCurrentPlaybackTime = 0
    /**
     * Holder of the page last bound by currentPageSelect.
     */
    private var mCurrentViewHolder: Tiktok2Adapter.ViewHolder? = null
    /**
     * Becomes true after the first surface bind and play; videoStart does nothing until then.
     */
    private var mEngineSetSuccessFirst = false
    /**
     * Wraps the current SurfaceTexture; the one it replaces is released only after the engine has
     * the new one.
     */
    private var mSurface: Surface? = null
    var mIsLocation = true
    /**
     * Cleared after rows are prepended in setVideoDataHead and set again on the next page change;
     * it gates the collection _down and _up requests.
     */
    var mIsRequestData = true
    /**
     * Cleared on the first page change in a collection page, which fixes mCurrentPlaybackTime from
     * then on.
     */
    private var mRecordCurrentPlaybackTime = true

    //视频播放位置，播放去掉顶部布局的全屏距离
    private var mMove = MvpUtils.dip2px(144f)

    //内容区域距离顶部的距离，直播为50dp，其余为0
    private var mMoveEnd = 0
    /**
     * True until info is first shown; it lets hideVideoInfo run even when the state is unchanged,
     * and it makes handleTextureViewAniShow jump to its end position without animating.
     */
    private var mHideVideoInfoFirst = true
    private var isResume = false
    /**
     * Starts at 1 because getIndex marks the first item hasView; showGuideVideoTag adds one for
     * each newly seen item while below 5.
     */
    private var mVideoViewCount = 1
    private var mShouldRecordLog = true
    /**
     * Follows setUserVisibleHint; isVisibleToUser also requires mParentIsVisibleToUser.
     */
    private var mIsVisibleToUser = true

    /**
     * True in home-feed mode, where no video_id was given.
     */
    override fun needStatus(): Boolean? {
        return videoId.isNullOrEmpty()
    }

    override fun needTextureView(): Boolean? {
        return true
    }

    /**
     * Builds the Dagger home component with this fragment given to HomeModule, then injects this
     * fragment's fields.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerHomeComponent
            .builder()
            .appComponent(appComponent)
            .homeModule(HomeModule(this))
            .build()
            .inject(this)
    }

    override fun killMyself() {

    }

    override fun lazyInitData() {

    }

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_home_recommend
    }

    /**
     * The order matters: the engine exists before any page is selected, the pager and adapter
     * exist before handleData notifies them, and the refresh listeners come last. The guard avoids
     * registering twice, because EventBus throws if a subscriber is registered again. The progress
     * bar is brought to the front so pages drawn later do not cover it.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mProgress = arguments?.getInt("progress", 0) ?: 0
        clickPosition = arguments?.getInt("clickPosition", 0) ?: 0
        reCreatePlayerEngine()
        initViewPager()
        handleData()
        initRefresh()
        mVideoProgress.bringToFront()
    }

    /**
     * Chooses the mode: home feed when there is no video_id, list mode when the provider has
     * items, and otherwise a single video loaded through detail.
     */
    private fun handleData() {
        when {
            videoId.isNullOrEmpty() -> {
                baseLoadService.loadLayout.setBackgroundColor(resources.getColor(R.color.c_191824))
                // Page 1 of the home feed; getIndex receives the result.
                mPresenter?.getHomeUserVideo(1)
            }
            isFromList() -> {//从列表进来
                // The list is filled from the provider, and mCurPos points at the tapped row
                // before the pager is moved there.
                mVideoList.addAll(videoData)
                mCurPos = clickPosition
                when {
                    isCollectionPage() -> {
                        // While the collection activity reports mIsNeedUpLoad, every page is
                        // hidden and the pager is not moved to clickPosition yet.
                        if (((activity) as VideoCollectionActivity).mIsNeedUpLoad) {
                            mTiktok2Adapter?.isHideAll(true)
                            mTiktok2Adapter?.notifyDataSetChanged()
                        } else {
                            mTiktok2Adapter?.notifyDataSetChanged()
                            mViewPager?.currentItem = clickPosition
                        }
                    }
                    else -> {
                        mTiktok2Adapter?.notifyDataSetChanged()
                        mViewPager?.currentItem = clickPosition
                    }
                }
                mTiktok2Adapter?.setCurrentPage(clickPosition)
                // With detail loading, selection waits for onVideoDetail, which replaces the row
                // and calls updateFromListUi.
                if (isNeedLoadDetail!!) mPresenter?.getVideoDetail(
                    videoId!!,
                    false,
                    clickPosition,
                    content_type!! > 4
                )
                else mViewPager?.post {
                    mPresenter!!.videoBean = mVideoList[clickPosition]
                    when {
                        isCollectionPage() -> {
                            if (!((activity) as VideoCollectionActivity).mIsNeedUpLoad) currentPageSelect(clickPosition)
                        }
                        else -> currentPageSelect(clickPosition)
                    }
                    mPresenter?.getVideoUserRelation(mVideoList[clickPosition], clickPosition, true)
                }
                // Rows of type above 1 are reported through advertRecord using type_id rather than
                // id.
                if (mVideoList[mCurPos].type > 1) mPresenter?.advertRecord(
                    mVideoList[mCurPos].type_id.toString()
                )
            }
            else -> {
                mPresenter?.getVideoDetail(videoId!!, false, 0, content_type!! > 4)
                if (content_type!! > 1) mPresenter?.advertRecord(videoId.toString())
            }
        }
        // Runs in list and single mode, with mCurPos at clickPosition or 0.
        if (!videoId.isNullOrEmpty()) collectionVideoNext(videoId!!, mCurPos)
    }

    /**
     * Pull-to-refresh is allowed only on the first page in home mode, and load-more only on the
     * last one; with 10 items, load-more is possible only at mCurPos 9.
     */
    private fun initRefresh() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View?) = mCurPos == 0 && videoId.isNullOrEmpty()

            override fun canLoadMore(content: View?) =
                mCurPos == mVideoList.size - 1 && videoId.isNullOrEmpty()
        })
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            refreshData()
            // A refresh from the main activity also refreshes its live data.
            if (requireActivity() is MainActivity) (requireActivity() as MainActivity).apply {
                refreshLiveData(false)
            }
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // No page number is passed here, while refreshData passes 1.
            mPresenter?.getHomeUserVideo()
        }
    }

    /**
     * mRestLoad makes getIndex replace the list instead of appending page 1 to it.
     */
    private fun refreshData() {
        mRestLoad = true
        mPresenter?.getHomeUserVideo(1)
    }

    /**
     * True only when the provider has items, whether or not video_id was given.
     */
    private fun isFromList() = !videoData.isNullOrEmpty()

    override fun refreshVideoState(video_id: String) {
        onlyFirstScrollTopicList()
        refreshCurrentVideoState(video_id)
    }

    /**
     * Null data closes the host activity with a toast. In list mode the fetched bean replaces the
     * row at position; in other modes it is appended, and updateUi selects item 0 if no bean was
     * selected yet.
     */
    override fun onVideoDetail(videoBean: BaseResponse<VideoBean>, position: Int) {
        onlyFirstScrollTopicList()
        if (videoBean.data == null) {
            activity?.finish()
            ToastUtil.toast("视频不存在")
            return
        }
        videoBean.data?.also {
            // Rows of type above 4 are passed to the presenter's copyData before use.
            if (it.type > 4) mPresenter?.copyData(it)
            it.is_city = isCity!!
            it.isNeedBottomCom = isNeedBottomCom!!
            when {
                isFromList() -> {
                    mVideoList.removeAt(position)
                    mVideoList.add(position, it)
                    updateFromListUi(position)
                }
                else -> {
                    mVideoList.add(it)
                    updateUi()
                }
            }
        }
    }

    /**
     * Runs only for the user-video list event. The key is the logged-in user_id joined as text
     * with the author id, or the UMID when logged out; user "12" and author 34 give "1234". When
     * SPURecordUtil reports the toast is still due, any pending timer is replaced by a new 8000 ms
     * one.
     */
    private fun startFollowTimer(userBean: VideoUserInfoBean?) {
        if (mRefreshEvent != "request_video_load_more_data_user_video") {
            return
        }
        userBean?.also {
            val userInfo = SPULoginUtil.getUserInfo()
            val follow_key = if (userInfo != null) {
                userInfo.user_id + it.user_id
            } else {
                UMConfigure.getUMIDString(BaseApplication.getMcontext()) + it.user_id
            }
            if (SPURecordUtil.needShowFollowToast(follow_key)) {
                followTimer?.cancel()
                followTimer?.timer(8000, StartFollowTimerNext(it, follow_key, this))
            }
        }
    }

    private fun stopFollowTimer() {
        followTimer?.cancel()
    }

    /**
     * Restarts the follow timer for the last refreshed author; onStop cancels it.
     */
    override fun onStart() {
        super.onStart()
        startFollowTimer(userBean)
    }

    /**
     * Load-more rows are appended; an empty page returns without notifying the adapter.
     */
    override fun setVideoData(videoData: MutableList<VideoBean>) {
        if (videoData.isEmpty()) {
            return
        }
        mTiktok2Adapter?.setUnchanged(true)
        mVideoList.addAll(videoData)
        mTiktok2Adapter?.notifyDataSetChanged()
    }

    /**
     * Older rows are put at the head for upward collection paging. Clearing mIsRequestData blocks
     * further _up and _down requests until the user changes page.
     */
    override fun setVideoDataHead(videoData: MutableList<VideoBean>) {
        mTiktok2Adapter?.setUnchanged(false)
        mVideoList.addAll(0, videoData)
        mTiktok2Adapter?.notifyDataSetChanged()
        mIsRequestData = false
        // Prepending N items shifts the current item N places down, so its index becomes
        // mCurPos + N. For example, current 3 with 10 prepended gives 13. This starts from
        // the current mCurPos, not from clickPosition.
        mCurPos = mCurPos + videoData.size
        setCurrentPage(mCurPos)
        // Deferred until the pager has moved, so the presenter bean and playback follow the
        // shifted index.
        mViewPager?.post {
            mPresenter!!.videoBean = mVideoList[mCurPos]
            currentPageSelect(mCurPos)
        }
    }

    /**
     * For each attached page: when isHide is false, pages other than mCurPos show their thumbnail.
     * The current page, or every page when isHide is true, hides it if the current item has a
     * video_id. The check reads mVideoList[mCurPos], not the page's own item, and each child's tag
     * must be a ViewHolder or the cast throws.
     */
    private fun hideThumb(isHide: Boolean = false) {
        for (i in 0 until mViewPager!!.childCount) {
            val childAt = mViewPager!!.getChildAt(i)
            if (childAt != null) {
                val holder = childAt.tag as Tiktok2Adapter.ViewHolder
                if (!isHide && holder.mPosition != mCurPos) holder.mThumb.visibility = View.VISIBLE
                else if (mVideoList[mCurPos].video_id.isNotEmpty()) holder.mThumb.visibility =
                    View.GONE
                else holder.mThumb.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Jumps without animation; onPageSelected still fires when the index changes.
     */
    override fun setCurrentPage(position: Int) {
        mViewPager?.setCurrentItem(position, false)
    }

    /**
     * Called when a drag starts. In the home feed it runs once; in a collection page it runs on
     * each call.
     */
    fun showThumb() {
        if (isShow && !isCollectionPage()) return
        isShow = true
        hideThumb()
        mTiktok2Adapter!!.isHideAll(false)
    }

    private fun fixPosition(position: Int) {
        mViewPager?.fixCurrentItem(position)
    }

    /**
     * Returns -1 outside list mode.
     */
    override fun getCurrentScrollPos(): Int {
        return if (isFromList()) mCurPos else -1
    }

    /**
     * Returns the saved collection position once it exists, otherwise the live engine position,
     * and 0 without an engine.
     */
    override fun getCurrentProgress(): Int {
        return if (!mRecordCurrentPlaybackTime) mCurrentPlaybackTime
        else if (mTtVideoEngine != null) mTtVideoEngine?.currentPlaybackTime ?: 0 else 0
    }

    override fun refreshShareCount() {
        refreshShareCount(mCurPos)
    }

    override fun mediaurl(mediaurlBean: MediaurlBean) {
        downloadVideo(mediaurlBean.play_url)
    }

    /**
     * Ends the loading and refresh indicators. On a reset, it releases the old engine and pager
     * state and builds a new adapter, keeping the current item when isReLogin is set. It then
     * appends the page, marks the head item, selects it and requests its detail. The finish event
     * is posted even when the page is empty.
     */
    override fun getIndex(
        list: BaseResponse<ApiReturnResultBean<VideoBean>>, isReLogin: Boolean, page: Int
    ) {
        PostUtil.postSuccessDelayed(mBaseLoadService, 50)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        if (mRestLoad) {
            mRxTimerUtil?.cancel()
            reCreatePlayerEngine()
            // Must run before clear so that the item at mCurPos is the one kept.
            if (isReLogin) mSaveItem = mVideoList.removeAt(mCurPos)
            mVideoList.clear()
            mCurPos = 0
            mViewPager!!.currentItem = 0
            mPresenter!!.videoBean = null
            // The adapter is detached first so that initViewPager binds a fresh adapter to the
            // emptied list.
            mViewPager!!.adapter = null
            initViewPager()
            if (mHideVideoInfo) mHideVideoInfoFirst = true
            mRestLoad = false
        }
        if (list.data!!.data.size != 0) {
            copyData(list.data!!.data)
            list.data?.data?.also {
                mVideoList.addAll(it)
            }
            if (mHideVideoInfo && mHideVideoInfoFirst) {
                // Index 0 is the head of the whole list, so on load-more these lines touch the
                // first item again, not the new page.
                mVideoList[0].infoIsHide = mHideVideoInfo
                mVideoList[0].isHideThumb = true
                mVideoList[0].hide_info_control = true
            }
            mVideoList[0].hasView = true
            if (isReLogin && mSaveItem != null) {
                mVideoList.add(0, mSaveItem!!)
            }
            updateUi(isReLogin)

            if (mVideoList[0].type > 1)
                mPresenter?.advertRecord(mVideoList[0].type_id.toString())
            else if (!mVideoList[0].isRecord) {
                mVideoList[0].isRecord = true
                mPresenter?.videoRecord(
                    mVideoList[0].id.toString(), mVideoList[0].user_info.user_id.toString()
                )
            }
            mPresenter?.getVideoDetail(
                mVideoList[0].id.toString(), true, 0, mVideoList[0].type > 4
            )
            if (mCurPos == 0) {
                collectionVideoNext(mVideoList[0].id.toString(), 0)
            }
        }
        EventBus.getDefault().post(
            MessageEvent(
                "refresh_current_page_data_finish", RefreshEvent()
            )
        )
    }

    private fun copyData(lists: List<VideoBean>) {
        for (bean in lists) {
            mPresenter?.copyData(bean)
        }
    }

    /**
     * On first use it makes item 0 the presenter bean and may open the comment popup. Selection is
     * posted only when the pager is already at 0, because moving the pager to another page fires
     * onPageSelected instead.
     */
    private fun updateUi(isReLogin: Boolean = false) {
        mTiktok2Adapter?.setUnchanged(true)
        mTiktok2Adapter?.notifyDataSetChanged()
        if (mPresenter!!.videoBean == null) {
            mPresenter!!.videoBean = mVideoList[0]
            if (comment_id != 0)
                openCommentPop(mPresenter!!.videoBean!!.id.toString(), false, comment_id)
        }
        if (mViewPager!!.currentItem == 0) {
            mTiktok2Adapter?.setCurrentPage(0)
            mViewPager?.post { currentPageSelect(0) }
        }
        // After a relogin, the kept item at mCurPos gets its detail requested again.
        if (isReLogin)
            mPresenter?.getVideoDetail(
                mVideoList[mCurPos].id.toString(),
                true,
                mCurPos, mVideoList[mCurPos].run { type > 4 })
    }

    /**
     * Used in list mode after a detail reply, with position being the row that was just replaced.
     */
    private fun updateFromListUi(position: Int) {
        mTiktok2Adapter?.setUnchanged(true)
        mTiktok2Adapter?.notifyDataSetChanged()
        mPresenter!!.videoBean = mVideoList[position]
        currentPageSelect(position)
    }

    override fun hideLoading() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        EventBus.getDefault().post(
            MessageEvent(
                "refresh_current_page_data_finish", RefreshEvent()
            )
        )
        PostUtil.postSuccessDelayed(mBaseLoadService, 50)
    }

    override fun showMessage(message: String) {
        ToastUtil.toast(message)
        EventBus.getDefault().post(
            MessageEvent(
                "refresh_current_page_data_finish", RefreshEvent()
            )
        )
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    /**
     * The adapter holds mVideoList itself, so changes to the list appear after
     * notifyDataSetChanged. Collection pages keep one page alive on each side; other modes keep
     * four.
     */
    private fun initViewPager() {
        //翻页适配器
        mViewPager = rootView.findViewById<VerticalViewPager>(com.hq.hardvoice.R.id.mViewPager)
        if (isCollectionPage()) {
            mViewPager!!.offscreenPageLimit = 1
        } else {
            mViewPager!!.offscreenPageLimit = 4
        }
        mTiktok2Adapter = Tiktok2Adapter(mVideoList)
        mTiktok2Adapter!!.setActivity(activity as BaseActivity<*>)
        mTiktok2Adapter!!.setFragment(this)
        mViewPager!!.adapter = mTiktok2Adapter
        mViewPager!!.overScrollMode = View.OVER_SCROLL_NEVER
        mTiktok2Adapter?.setUnchanged(true)
        mTiktok2Adapter?.isCollection(isCollectionPage())
        mTiktok2Adapter?.isShouldHideTime(isFromList())
        mViewPager!!.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            private var mCurItem = 0
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)

            }

            // Selecting the page already at mCurPos (for example after updateUi or a jump to the
            // same index) only checks list load-more. A real change stops playback and live, loads
            // more near the end, selects the page or requests its detail, and reports the view.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mTiktok2Adapter?.setCurrentPage(position)
                if (position == mCurPos) {
                    // With 8 rows, reaching index 7 posts mRefreshEvent.
                    if (isFromList() && !isCollectionPage() && mVideoList.size >= 5 && mVideoList.size - 1 == position) EventBus.getDefault()
                        .post(MessageEvent(mRefreshEvent, RefreshEvent()))
                } else {
                    mPresenter?.clearInputContent()
                    // Only the first page change in a collection saves the engine position; later
                    // changes leave the flag cleared.
                    if (mRecordCurrentPlaybackTime && isCollectionPage() && mTtVideoEngine != null) {
                        mRecordCurrentPlaybackTime = false
                        mCurrentPlaybackTime = mTtVideoEngine?.currentPlaybackTime!!
                    }
                    mShouldRecordLog = true
                    mShouldResetRecordTimes = true
                    // The old page is stopped before the new one is bound to the shared engine.
                    videoStop()
                    liveStop()
                    mIsClickDismiss = false
                    when {
                        isFromList() -> {
                            if (isCollectionPage()) {
                                // Needs at least 11 rows: moving down onto the last row posts
                                // _down, and moving up onto index 3 posts _up. With 20 rows,
                                // moving from 4 to 3 asks for older rows.
                                if (position > mCurPos) {
                                    if (mVideoList.size >= 11 && mVideoList.size - 1 == position && mIsRequestData) {
                                        EventBus.getDefault()
                                            .post(MessageEvent("${mRefreshEvent}_down", RefreshEvent()))
                                    }
                                } else if (mVideoList.size >= 11 && 3 == position && mIsRequestData) {
                                    EventBus.getDefault()
                                        .post(MessageEvent("${mRefreshEvent}_up", RefreshEvent()))
                                }
                            } else if (mVideoList.size >= 5 && mVideoList.size - 1 == position) EventBus.getDefault()
                                .post(MessageEvent(mRefreshEvent, RefreshEvent()))
                            if (isNeedLoadDetail!!) mPresenter?.getVideoDetail(
                                mVideoList[position].id.toString(),
                                false,
                                position,
                                mVideoList[position].type > 4
                            )
                            else {
                                mPresenter!!.videoBean = mVideoList[position]
                                currentPageSelect(position)
                            }
                        }
                        else -> {
                            currentPageSelect(position)
                            // && binds tighter than ||, so this reads (size >= 5 and position ==
                            // size - 3) or position == size - 1; with 10 rows, positions 7 and 9
                            // load more, and with 3 rows only position 2 does.
                            if (mVideoList.size >= 5 && mVideoList.size - 3 == position || mVideoList.size - 1 == position) {
                                if (videoId.isNullOrEmpty()) {
                                    mPresenter?.getHomeUserVideo()
                                }
                            }
                            mPresenter?.videoBean = mVideoList[position]
                            // Only type 1 rows are recorded, each one once, by way of isRecord.
                            if (mVideoList[position].type == 1 && !mVideoList[position].isRecord) {
                                mVideoList[position].isRecord = true
                                mPresenter?.videoRecord(
                                    mVideoList[position].id.toString(),
                                    mVideoList[position].user_info.user_id.toString()
                                )
                                LogUtils.debugInfo(
                                    "videoRecord_params: video_id=" + mVideoList[position].id + "   video_user_id=" + mVideoList[position].user_info.user_id
                                )
                            }
                        }
                    }
                    refreshFollow(position)
                    scrollTopicList(position)
                    if (!MvpUtils.isNetAvailable()) {
                        ToastUtil.toast("网络不给力，请检查网络")
                    }
                    mIsRequestData = true
                    if (isCollectionPage() && mIsLocation && mIsRequestData) {
                        (activity as VideoCollectionActivity).setVideoId(mVideoList[position].id)
                        mIsLocation = true
                    }
                    // A second detail request with true is made for every new page, including list
                    // pages that already asked with false above.
                    mPresenter?.getVideoDetail(
                        mVideoList[position].id.toString(),
                        true,
                        position,
                        mVideoList[position].run { type > 4 })
                    if (mVideoList[position].type > 1) mPresenter?.advertRecord(
                        mVideoList[position].type_id.toString()
                    )
                    // Called for each new page with its id and index.
                    collectionVideoNext(mVideoList[position].id.toString(), position)
                    showGuideVideoTag()
                }
            }

            // A drag shows thumbnails and hides the shared progress bar for the current and
            // previous page; when the pager settles, the bar comes back only if the settled item
            // has a video_id.
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)

                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    showThumb()
                    mCurItem = mViewPager!!.currentItem
                    dealProgress(mCurItem, true)
                    if (mCurItem != 0) {
                        dealProgress(mCurItem - 1, true)
                    }
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    dealProgress(mViewPager!!.currentItem, false)
                }
            }
        })
        mTiktok2Adapter?.apply {
            // The adapter's bottom input bar sends mention, emoji and comment actions to the
            // presenter.
            setOnItemClickListener(ViewPagerItemClickListener(this@HomeRecommendFragment))
            setOnBottomListener(object : Tiktok2Adapter.OnBottomListener {
                override fun onAiTe() {
                    mPresenter?.showAiTe(requireActivity())
                }

                override fun onQuickEmojiComment(emojiKey: String?, animPath: String) {
                    mPresenter?.quickEmojiComment(emojiKey!!)
                    showQuickCommentAnimation(animPath)
                }

                override fun onCommenting() {
                    mPresenter?.showCommenting(requireActivity())
                }

            })
        }
        // Inside VideoPlayActivity, the activity's own bottom bar and rich text view go to the
        // presenter instead.
        if (activity is VideoPlayActivity) {
            mPresenter?.bottomTextView = (activity as VideoPlayActivity).mRichTextView
            (activity as VideoPlayActivity).onBottomListener = (object : VideoPlayActivity.OnBottomListener {
                override fun onCommenting(textView: TextView) {
                    mPresenter?.showCommenting(requireActivity())
                }

                override fun onAiTe(textView: TextView) {
                    mPresenter?.showAiTe(requireActivity())
                }

                override fun onFace() {
                    mPresenter?.showFace(requireActivity())
                }
            })
        }

        //设置seekbar点击监听，点击时自动设置进度
        mVideoProgress.setSeekBarTouchListener(object : NoClickSeekBar.SeekBarTouchListener {
            override fun touch(progress: Float) {
                setSeekBarEvent(progress)
            }
        })
    }

    /**
     * The popup opens with the comment count of the item at mCurPos; its callback asks for
     * comments of id, passing commentId and the auto-open flag through.
     */
    internal fun openCommentPop(id: String, autoOpenCommentPop: Boolean, commentId: Int = 0) {
        mPresenter?.also {
            it.xPop(requireActivity(), arrayListOf(), mVideoList[mCurPos].comments, autoOpenCommentPop) {
                mPresenter?.getComment(id, 0, "10", "0", false, commentId, autoOpenCommentPop)
            }
        }
    }

    /**
     * The body runs only through executeCurrentElement with the page holder. It fills video_id
     * from fileid, hides the progress bar, stops the engine and detaches the TextureView. Live and
     * friend pages get a new engine; videos with an id start playing. mCurPos changes only inside
     * that body, so the hide and preload steps after it use the old index if no holder was found.
     */
    override fun currentPageSelect(position: Int) {
        executeCurrentElement(position) {
            mCurrentViewHolder = it
            mRxTimerUtil?.cancel()
            val tiktokBean = mVideoList[position]
            if (tiktokBean.video_id.length == 0) tiktokBean.video_id =
                tiktokBean.fileid  //视频vid为空 使用fileid进行播放

            //更换视频时，进度条不显示
            mVideoProgress.visibility = View.GONE
            videoStop()
            VideoUtils.removeViewFormParent(mTextureView)

            when (tiktokBean.type) {
                // Live rooms push content down by 50dp and hand a new engine and the TextureView
                // to the live view.
                3 -> {
                    mMoveEnd = MvpUtils.dip2px(50f)
                    setContentTopMargin(it)
                    reCreatePlayerEngine()
                    if (it.flTypeContainer.getChildAt(0) != null && it.flTypeContainer.getChildAt(0) is RecommendLiveContainView) {
                        val live = it.flTypeContainer.getChildAt(0) as RecommendLiveContainView
                        live.start(tiktokBean.live_id, mTtVideoEngine!!, mTextureView, null, null, tiktokBean.type_id)
                    }
                    // The pager's intervention flag is cleared for live pages and set for every
                    // other type.
                    mViewPager?.setShouldInterveneCanScroll(false)
                }

                2 -> {
                    mMoveEnd = 0
                    setContentTopMargin(it)
                    reCreatePlayerEngine()
                    if (it.flTypeContainer.getChildAt(0) != null && it.flTypeContainer.getChildAt(0) is RecommendFriendView) {
                        val friendView = it.flTypeContainer.getChildAt(0) as RecommendFriendView
                        friendView.updateUi(tiktokBean)
                    }
                    mViewPager?.setShouldInterveneCanScroll(true)
                }

                else -> {
                    mMoveEnd = 0
                    setContentTopMargin(it)
                    // A video with no id even after the fileid fallback gets a fresh engine and no
                    // playback.
                    if (tiktokBean.video_id.length > 0) {
                        startPlay(position, it, tiktokBean)
                    } else {
                        reCreatePlayerEngine()
                    }
                    mViewPager?.setShouldInterveneCanScroll(true)
                }
            }
            mCurPos = position
        }
        //联播处理隐藏效果
        if (mHideVideoInfo && mHideVideoInfoFirst) {
            hideVideoInfo(true)
        }
        // Preloads the next row when it has a video id; at index 4 of 10 it preloads 5, and at the
        // last row nothing is preloaded.
        if (mCurPos + 1 < mVideoList.size && mVideoList[mCurPos + 1].video_id.length > 0) {
            VideoPreloadManager.startPreloadByVid(
                mVideoList[mCurPos + 1].video_id, mVideoList[mCurPos + 1].v_token, Resolution.SuperHigh, 524288L
            )
        }
    }

    /**
     * Writes the layout only when the top margin differs, so selecting a page of the same type
     * causes no new layout pass.
     */
    private fun setContentTopMargin(viewHolder: Tiktok2Adapter.ViewHolder) {
        val p = viewHolder.clContent.layoutParams as FrameLayout.LayoutParams
        if (p.topMargin != mMoveEnd) {
            p.topMargin = mMoveEnd
            p.bottomMargin = 0
            viewHolder.clContent.layoutParams = p
        }
    }

    /**
     * Attaches the shared TextureView at index 0 of the page's video frame and tags it with the
     * position. Engine callbacks and the seek listeners are set right away, while the video source
     * is set and played only when the surface becomes available.
     */
    private fun startPlay(position: Int, viewHolder: Tiktok2Adapter.ViewHolder, tiktokBean: VideoBean) {
        viewHolder.flVideo.setDisplayMode(DisplayMode.DISPLAY_MODE_ASPECT_UNIVERSAL)

        viewHolder.flVideo.addView(
            mTextureView, 0, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
        )
        viewHolder.flVideo.setDisplayView(mTextureView)
        mTextureView!!.tag = position
        mVideoProgress.progress = 0

        //surfacetexture可用时设置surface并开始播放
        mTextureView!!.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture, width: Int, height: Int
            ) {
                LogUtils.debugInfo("VideoPlay_onSurfaceTextureAvailable")
                // The engine gets the new surface before the old one is released, so it never
                // holds a released surface.
                val oldSurface = mSurface
                mSurface = Surface(surface)
                mTtVideoEngine?.setSurface(mSurface)
                oldSurface?.release()
                mTtVideoEngine?.setIntOption(160, 1)
                mTtVideoEngine?.setIntOption(21, 1)
                mTtVideoEngine?.setIntOption(4, 0)
                // Each video loops and starts at 1.0x speed, whatever speed the previous page
                // used.
                mTtVideoEngine?.setLooping(true)
                mTtVideoEngine?.setPlaybackParams(PlaybackParams().apply { setSpeed(1.0f) })
                mTtVideoEngine?.setVideoID(tiktokBean.video_id)
                mTtVideoEngine?.setPlayAuthToken(tiktokBean.v_token)
                mTtVideoEngine?.play()
                mEngineSetSuccessFirst = true
                // In the home feed, if this fragment or its parent is hidden, playback is paused
                // right after it starts.
                if ((videoId.isNullOrEmpty()) && (!mIsVisibleToUser || !mParentIsVisibleToUser)) {
                    videoPause()
                }
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture, width: Int, height: Int
            ) {
            }

            // Returning true lets the TextureView release its SurfaceTexture; mSurface is released
            // when replaced or in onDestroy.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
        mTtVideoEngine?.setVideoEngineSimpleCallback(RecommendVideoPlayCallback(this, position, viewHolder, tiktokBean))
        mTtVideoEngine?.setVideoInfoListener(object : VideoInfoListener {
            // Picks the engine's default resolution nearest to SuperHigh from the fetched model
            // and applies it.
            override fun onFetchedVideoInfo(model: VideoModel?): Boolean {
                if (tiktokBean != null && model != null) {
                    val resolution = Resolution.SuperHigh
                    val finalSelected = TTVideoEngine.findDefaultResolution(model, resolution)
                    LogUtils.debugInfo(
                        "VideoPreload",
                        "[playback][resolution] onFetchedVideoInfo vid = " + tiktokBean.video_id.toString() + " resolution = " + resolution.toString() + " selected = " + finalSelected.toString() + " all = " + Arrays.toString(
                            model.supportResolutions
                        )
                    )
                    mTtVideoEngine!!.configResolution(finalSelected)
                }
                return false
            }
        })
        mTtVideoEngine?.setVideoEngineInfoListener(RecommendVideoEngineInfoCallback())
        viewHolder.flVideo.resetSpeed()
        viewHolder.flVideo.setSpeedChangedListener(object : SpeedChangedListener {
            override fun onSpeedChanged(speed: Float, speedS: String) {
                mTtVideoEngine!!.setPlaybackParams(PlaybackParams().apply { setSpeed(speed) })
            }
        })
        // Clearing first drops the listener bound to the previous page before the new one is set.
        viewHolder.flVideo.seekBar.setOnSeekBarChangeListener(null)
        viewHolder.flVideo.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Progress is taken as a percentage of duration: 25 with a 200000 ms video
                    // seeks to 50000 ms.
                    val seekPosition = progress * (mTtVideoEngine?.duration ?: 0) / 100
                    mTtVideoEngine?.seekTo(seekPosition, null)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                viewHolder.flVideo.removeCallbacks()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                viewHolder.flVideo.startHideTask()
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        // Dragging the shared bar hides the page's info, shows a larger bar and the target time,
        // and seeks as it moves; letting go restores the UI and calls videoStart.
        mVideoProgress.setOnSeekBarChangeListener(null)
        mVideoProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    viewHolder.flProgressBig.visibility = View.VISIBLE
                    val seekPosition = progress * (mTtVideoEngine?.duration ?: 0) / 100
                    mTtVideoEngine?.seekTo(seekPosition, null)
                    viewHolder.tv_time_progress.text = (MvpUtils.stringForTime(seekPosition))
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                mTiktok2Adapter?.hideVideoElement(viewHolder, tiktokBean, false)
                viewHolder.ivInfoControl.visibility = View.GONE
                mVideoProgress.setProgressDrawableTiled(resources.getDrawable(R.drawable.progress_bar_big))
                mVideoProgress.thumb = resources.getDrawable(R.drawable.bg_progress_thumb_big)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (!tiktokBean.infoIsHide) mTiktok2Adapter?.showVideoElement(viewHolder, tiktokBean, false)
                viewHolder.ivInfoControl.visibility = View.VISIBLE
                viewHolder.flProgressBig.visibility = View.GONE
                videoStart()
                mVideoProgress.setProgressDrawableTiled(resources.getDrawable(R.drawable.progress_bar))
                mVideoProgress.thumb = resources.getDrawable(R.drawable.bg_progress_thumb_transparent)
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }

        })
    }

    /**
     * Toggles the shared progress bar, not one owned by the page at position; it is shown only
     * when not hiding and the item has a video_id.
     */
    private fun dealProgress(position: Int, isHide: Boolean) {
        executeCurrentElement(position) {
            if (isHide) {
                mVideoProgress.visibility = View.GONE
            } else if (mVideoList[position].video_id.isNullOrEmpty()) {
                mVideoProgress.visibility = View.GONE
            } else {
                mVideoProgress.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Single-video mode plays whenever the engine has been set up once. Other modes also need
     * mIsVisibleToUser, and start task time with 0 for items that are not plain videos.
     */
    override fun videoStart() {
        if (mTtVideoEngine != null) {
            if (!videoId.isNullOrEmpty() && mEngineSetSuccessFirst) {
                mTtVideoEngine?.play()
            } else if (mIsVisibleToUser && mEngineSetSuccessFirst) {
                mTtVideoEngine?.play()
                if (!currentIsVideo()) (activity as BaseActivity<*>).startTaskTime(
                    mVideoList[mCurPos],
                    0, false
                )
            }
        }
    }

    override fun videoPause() {
        if (mTtVideoEngine != null) mTtVideoEngine?.pause()
    }

    override fun videoStop() {
        if (mTtVideoEngine != null) mTtVideoEngine?.stop()
    }

    /**
     * An empty list counts as a video, which keeps videoStart from indexing into it.
     */
    private fun currentIsVideo(): Boolean {
        return mVideoList.isEmpty() || mVideoList[mCurPos].type < 2
    }

    /**
     * Updates is_follow on every row by this author, then sets the current row's follow_type and
     * redraws it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<FollowEvent>) {
        if ("refresh_page_follow_event" == event.type && event.content != null) {
            refreshList(
                event.content!!.user_id.toInt(), event.content!!.type.toInt()
            )
            refreshFollow(mCurPos)
            mVideoList[mCurPos].user_info.follow_type = event.content!!.follow_type
            refreshCurrentVideoState(mVideoList[mCurPos].id.toString())
        }
    }

    /**
     * Ignored unless both this fragment and its parent are visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: MessageEvent<RefreshEvent>) {
        if (mIsVisibleToUser && mParentIsVisibleToUser) {
            if ("refresh_current_page_data" == event.type) {
                refreshData()
            }
        }
    }

    /**
     * Acts only when the type names the current item's collection and id, for example
     * video_collection_back_progress_7_42, and then seeks to the given progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealProgress(event: MessageEvent<ProgressEvent>) {
        if (mVideoList.size == 0 || "video_collection_back_progress_${mVideoList[mCurPos].collect_id}_${mVideoList[mCurPos].id}" != event.type || event.content == null) return
        if (mTtVideoEngine == null) {
            return
        }
        mTtVideoEngine?.seekTo(event.content!!.progress, null)
    }

    private fun refreshList(user_id: Int, type: Int) {
        for (bean in mVideoList) {
            if (bean.user_info.user_id == user_id) {
                bean.user_info.is_follow = type
            }
        }
    }

    /**
     * The request result is shown as a toast only when it reports failure.
     */
    override fun recordVideoLog(videoId: String, times: String, playSpeed: String) {
        RetrofitRequest.recordVideoLog(videoId, times, playSpeed).subscribe(object :
            Callbackbserver<BaseResponse<Any>>(context, BaseResponse::class.java) {
            override fun success(result: BaseResponse<Any>) {
                if (!result.isSuccess) {
                    showMessage(result.message)
                }
            }
        })
    }

    /**
     * Throws if the presenter has no current bean.
     */
    override fun getVideoStatus(): String {
        return mPresenter!!.videoBean!!.release_status
    }

    override fun setVideoStatus(release_status: String) {
        mPresenter!!.videoBean!!.release_status = release_status
    }

    internal fun isCollectionPage(): Boolean {
        return activity is VideoCollectionActivity
    }

    /**
     * Returns early when the state is unchanged, except before the first show. Hiding info squares
     * off nothing: it passes false to setTextureViewParams, rounding the corners and sliding
     * content down by mMove, while showing info does the reverse. On first use with no pages
     * attached at index 0 and live data present, the whole pager is offset down.
     */
    override fun hideVideoInfo(isHide: Boolean, liveDataIsEmpty: Boolean) {
        if (mHideVideoInfo == isHide && !mHideVideoInfoFirst) return
        mHideVideoInfo = isHide
        executeCurrentElement {
            if (isHide) {
                setTextureViewParams(it.clContent, false)
                mTiktok2Adapter?.hideVideoElement(it, mVideoList[mCurPos], false)
                it.ivInfoControl.visibility = View.INVISIBLE
            } else {
                setTextureViewParams(it.clContent, true)
                if (!mVideoList[mCurPos].infoIsHide) mTiktok2Adapter?.showVideoElement(
                    it,
                    mVideoList[mCurPos], false
                )
                it.ivInfoControl.visibility = View.VISIBLE
            }
        }
        if (mViewPager != null && mViewPager!!.childCount == 0 && mCurPos == 0 && mHideVideoInfoFirst && !liveDataIsEmpty) {
            offsetParent(true)
        }
    }

    /**
     * hide = true gives square corners and slides content up to mMoveEnd; false gives 16dp top
     * corners and slides it down to mMove. content must be a RadiusConstraintLayout or the cast
     * throws.
     */
    private fun setTextureViewParams(content: ConstraintLayout, hide: Boolean) {
        (content as RadiusConstraintLayout).apply {
            setLeftTopRadius(if (hide) 0 else MvpUtils.dip2px(16f))
            setRightTopRadius(if (hide) 0 else MvpUtils.dip2px(16f))
        }
        if (hide) {
            handleTextureViewAniHide(content)
        } else {
            handleTextureViewAniShow(content)
        }
    }

    /**
     * Animates over 300 ms from mMove to mMoveEnd; the bottom margin is mMoveEnd minus the top
     * margin, so with mMoveEnd 0 a top margin of 432 goes with a bottom margin of -432 and the
     * content is shifted rather than shortened.
     */
    private fun handleTextureViewAniHide(content: ConstraintLayout) {
        val valueAnimator = ValueAnimator.ofInt(mMove, mMoveEnd)
        valueAnimator.duration = 300
        valueAnimator.addUpdateListener { animation: ValueAnimator ->
            val currentValue = animation.animatedValue as Int
            val param = content.layoutParams as FrameLayout.LayoutParams
            param.topMargin = currentValue
            param.bottomMargin = -currentValue + mMoveEnd
            content.layoutParams = param
        }
        valueAnimator.start()
    }

    /**
     * Clears any pager offset first. The first time, it jumps straight to mMove, marks item 0 as
     * no longer hidden and ends the first-use state; later calls animate from mMoveEnd to mMove
     * over 300 ms.
     */
    private fun handleTextureViewAniShow(content: ConstraintLayout) {
        offsetParent(false)
        if (mHideVideoInfoFirst) {
            mHideVideoInfoFirst = false
            val param = content.layoutParams as FrameLayout.LayoutParams
            param.topMargin = mMove
            param.bottomMargin = -param.topMargin
            content.layoutParams = param
            mVideoList[0].infoIsHide = false
        } else {
            val valueAnimator = ValueAnimator.ofInt(mMoveEnd, mMove)
            valueAnimator.duration = 300
            valueAnimator.addUpdateListener { animation: ValueAnimator ->
                val currentValue = animation.animatedValue as Int
                val param = content.layoutParams as FrameLayout.LayoutParams
                param.topMargin = currentValue
                param.bottomMargin = -currentValue + mMoveEnd
                content.layoutParams = param
            }
            valueAnimator.start()
        }
    }


    /**
     * Works as a toggle: if the pager has no offset and needOffsetDown is true it shifts down by
     * mMove; if it already has an offset, any call resets both margins to 0.
     */
    private fun offsetParent(needOffsetDown: Boolean) {
        mViewPager?.also {
            val params = it.layoutParams as SmartRefreshLayout.LayoutParams
            if (params.topMargin == 0 && params.bottomMargin == 0) {
                if (needOffsetDown) {
                    //mViewPager向下偏移mMove，已偏移时再次调用则恢复
                    params.topMargin = mMove
                    params.bottomMargin = -params.topMargin
                    it.layoutParams = params
                }
            } else {
                params.topMargin = 0
                params.bottomMargin = 0
                it.layoutParams = params
            }
        }
    }

    override fun onComment(list: List<VideoCommentBean>, autoOpenCommentPop: Boolean) {}

    override fun onVideoUserRelation(video: VideoBean, position: Int) {}

    override fun startTaskTime() {
        // Only starts when mCurPos is inside the list and the engine reports the playing state. The
        // duration passed is divided by 1000 and truncated, so 15999 becomes 15.
        if (mTtVideoEngine != null && mCurPos < mVideoList.size && mTtVideoEngine?.getPlaybackState() == TTVideoEngine.PLAYBACK_STATE_PLAYING) {
            (activity as BaseActivity<*>).startTaskTime(
                mVideoList[mCurPos],
                (mTtVideoEngine?.duration ?: 0) / 1000
            )
        }
    }

    /**
     * In home mode, only the current item is kept at index 0 and page 1 is requested again;
     * mRestLoad is not set, so the new page is appended after it. Starting at index 6 of 20 leaves
     * one item, then the page follows. All modes then refresh the current detail and friend card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent>) {
        if ("user_login_success" == event.type && event.content != null && mCurPos < mVideoList.size) {
            if (videoId.isNullOrEmpty()) {//非单视频播放
                val videoBean = mVideoList.removeAt(mCurPos)
                mVideoList.clear()
                mVideoList.add(videoBean)
                mCurPos = 0
                if (mHideVideoInfo) mHideVideoInfoFirst = true
                mTiktok2Adapter?.setUnchanged(false)
                mTiktok2Adapter?.notifyDataSetChanged()
                mPresenter?.getHomeUserVideo(1)
                mViewPager?.currentItem = 0
            }
            mPresenter?.getVideoDetail(
                mVideoList[mCurPos].id.toString(), true, mCurPos, mVideoList[mCurPos].run { type > 4 })
            typeContainerRefresh()
        }
    }

    /**
     * Reloads page 1 in home mode only when a request is pending and the fragment is both visible
     * and resumed.
     */
    private fun checkIsNeedRequest() {
        if (isNeedRequest && videoId.isNullOrEmpty() && isVisibleToUser() && isResume) {
            isNeedRequest = false
            mRestLoad = true
            mPresenter?.getHomeUserVideo(1, true)
        }
    }

    /**
     * Does nothing unless video_id matches the item at mCurPos. It redraws like, collect and
     * comment count, and shows a placeholder text when the count is 0. Quick comment appears only
     * in the main activity when is_comment is 2 and follow_type is 3. It then restarts the follow
     * timer.
     */
    private fun refreshCurrentVideoState(video_id: String) {
        executeCurrentElement {
            if (mVideoList[mCurPos].id.toString() == video_id) {
                val bean = mVideoList[mCurPos]
                if (1 == bean.is_favort) it.like_iv.setImageResource(R.drawable.icon_homelove_f) else {
                    it.like_iv.setImageResource(R.drawable.icon_homelove)
                }
                if (1 == bean.is_collect) it.keep.setImageResource(R.drawable.ic_keep) else {
                    it.keep.setImageResource(R.drawable.ic_keep_nor)
                }
                it.comment_num.text =
                    if (bean.comments != 0) MvpUtils.toNumber(bean.comments) else "评论"
                it.quickComment.visibility =
                    if (activity is MainActivity && bean.is_comment == 2 && bean.user_info.follow_type == 3) View.VISIBLE else View.GONE
                updateUserTagState(it, bean)
                userBean = bean.user_info
                startFollowTimer(userBean)
                refreshViewByLiveStatus(it, bean)
            }
        }
    }

    /**
     * Home feed only: follow_type 2 shows the collected tag when collect_tag_other is 1, and 4
     * shows the followed-you tag when follow_tag_other is 1. The follow button needs follow_type
     * 4, a logged-in user, and an author who is not that user.
     */
    fun updateUserTagState(viewHolder: Tiktok2Adapter.ViewHolder, item: VideoBean) {
        if (videoId.isNullOrEmpty()) {
            when (item.user_info.follow_type) {
                2 -> {
                    viewHolder.tvFollowTag.visibility = if (item.collect_tag_other == 1) {
                        viewHolder.tvFollowTag.text = "收藏过Ta的视频"
                        View.VISIBLE
                    } else View.GONE
                }
                4 -> {
                    viewHolder.tvFollowTag.visibility = if (item.follow_tag_other == 1) {
                        viewHolder.tvFollowTag.text = "对方关注了你"
                        View.VISIBLE
                    } else View.GONE
                }
                else -> viewHolder.tvFollowTag.visibility = View.GONE
            }
            viewHolder.tvFollow.visibility = if (item.user_info.follow_type == 4 && SPULoginUtil.getUserInfo() != null && SPULoginUtil.getUserInfo().user_id != item.user_id.toString()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Returns at once when SPURecordUtil.appIsB is true, and leaves the views untouched for
     * live_status values other than 0 to 3. The follow button is shown when the viewer is not
     * following and is logged out or is not the author.
     */
    fun refreshViewByLiveStatus(viewHolder: Tiktok2Adapter.ViewHolder, video: VideoBean) {
        if (SPURecordUtil.appIsB()) return
        when (video.live_status) {
            1 -> { //直播中
                viewHolder.avatar.visibility = View.GONE
                viewHolder.iv_living.visibility = View.VISIBLE
                viewHolder.civ_avatar_ani.visibility = View.VISIBLE
                viewHolder.animationView_avatar.visibility = View.VISIBLE
                viewHolder.animationView_avatar.playAnimation()
                viewHolder.ivSubscribeLive.visibility = View.GONE
                if (video.user_info.follow_type == 3) {
                    viewHolder.ivChat.visibility = View.VISIBLE
                    viewHolder.follow.visibility = View.GONE
                } else {
                    viewHolder.ivChat.visibility = View.GONE
                    if (video.user_info.is_follow != 1 && (SPULoginUtil.getUserInfo() == null || SPULoginUtil.getUserInfo().user_id != video.user_id.toString())) {
                        viewHolder.follow.visibility = View.VISIBLE
                    } else {
                        viewHolder.follow.visibility = View.GONE
                    }
                }
            }
            2 -> { //未预约
                viewHolder.ivChat.visibility = View.GONE
                viewHolder.follow.visibility = View.GONE
                viewHolder.ivAd.visibility = View.GONE
                viewHolder.ivSubscribeLive.setImageResource(R.drawable.ic_reserve_live)
                viewHolder.ivSubscribeLive.visibility = View.VISIBLE
                viewHolder.ivSubscribeLive.isClickable = true
            }
            3 -> { //已预约
                viewHolder.ivChat.visibility = View.GONE
                viewHolder.follow.visibility = View.GONE
                viewHolder.ivAd.visibility = View.GONE
                viewHolder.ivSubscribeLive.setImageResource(R.drawable.ic_reserve_live_success)
                viewHolder.ivSubscribeLive.visibility = View.VISIBLE
                viewHolder.ivSubscribeLive.isClickable = false
            }
            0 -> { //非直播状态
                viewHolder.avatar.visibility = View.VISIBLE
                viewHolder.iv_living.visibility = View.GONE
                viewHolder.civ_avatar_ani.visibility = View.GONE
                viewHolder.animationView_avatar.visibility = View.GONE
                viewHolder.ivSubscribeLive.visibility = View.GONE
                // Rows of type above 4 show the ad mark instead of follow or chat.
                if (video.type > 4) {
                    viewHolder.follow.visibility = View.GONE
                    viewHolder.ivAd.visibility = View.VISIBLE
                    viewHolder.ivSubscribeLive.visibility = View.GONE
                    viewHolder.ivChat.visibility = View.GONE
                } else if (video.user_info.follow_type == 3) {
                    viewHolder.ivChat.visibility = View.VISIBLE
                    viewHolder.follow.visibility = View.GONE
                } else {
                    viewHolder.ivChat.visibility = View.GONE
                    if (video.user_info.is_follow != 1 && (SPULoginUtil.getUserInfo() == null || SPULoginUtil.getUserInfo().user_id != video.user_id.toString())) {
                        viewHolder.follow.visibility = View.VISIBLE
                    } else {
                        viewHolder.follow.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Stops the live view only when the current row is a live room whose container holds one.
     */
    private fun liveStop() {
        executeCurrentElement {
            if (mVideoList[mCurPos].type == 3) {
                if (it.flTypeContainer.getChildAt(0) != null && it.flTypeContainer.getChildAt(0) is RecommendLiveContainView) {
                    (it.flTypeContainer.getChildAt(0) as RecommendLiveContainView).stop()
                }
            }
        }

    }

    /**
     * Redraws the friend card of the current row, used after login.
     */
    private fun typeContainerRefresh() {
        executeCurrentElement {
            if (mVideoList[mCurPos].type == 2) {
                if (it.flTypeContainer.getChildAt(0) != null && it.flTypeContainer.getChildAt(0) is RecommendFriendView) {
                    (it.flTypeContainer.getChildAt(0) as RecommendFriendView).updateUi(mVideoList[mCurPos])
                }
            }
        }
    }

    /**
     * Fetches pushed ads only in home mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealAdEvent(event: MessageEvent<AdEvent>) {
        if ("push_ad_event" == event.type) {
            val content = event.content ?: return
            if (videoId.isNullOrEmpty()) {//非单视频播放
                mPresenter?.getAdList(content.id)
            }
        }
    }

    /**
     * Inserts the ads two places after the current row, or appends them if that is past the end.
     * mCurPos 3 in 10 rows inserts at 5, and mCurPos 9 in 10 rows appends.
     */
    override fun onAdListDetail(data: BaseResponse<ApiReturnResultBean<VideoBean>>) {
        val content = data.data ?: return
        mTiktok2Adapter?.setUnchanged(false)
        copyData(content.data)
        if (mCurPos + 2 <= mVideoList.size) {
            mVideoList.addAll(mCurPos + 2, content.data)
        } else {
            mVideoList.addAll(content.data)
        }
        mTiktok2Adapter?.notifyDataSetChanged()
        LogUtils.debugInfo("PUSH_DATA_ADD_SUCCESS")
    }

    /**
     * Setting is_comment to 1 keeps quick comment hidden when refreshCurrentVideoState runs again,
     * since showing it needs 2.
     */
    override fun hideQuickCommentView() {
        executeCurrentElement {
            mVideoList[mCurPos].is_comment = 1
            it.quickComment.visibility = View.GONE
        }
    }

    /**
     * Marks the current row as reserved (status 3) and redraws it, which shows the reserved icon
     * and makes it unclickable.
     */
    override fun onReserveLive() {
        ToastUtil.toast("预约成功")
        val bean = mVideoList[mCurPos]
        bean.live_status = 3
        refreshCurrentVideoState(bean.id.toString())
    }

    override fun getViewPager(): VerticalViewPager? {
        return mViewPager
    }

    /**
     * When shown, it sends home-feed analytics, resumes playback and checks for a pending reload;
     * when hidden, it closes the state dialog and pauses.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            if (TextUtils.isEmpty(videoId)) {
                SensorDataManager.setEntrance("se_playvideo", "首页-推荐")
                SensorDataManager.playVideo("首页-推荐")
                SensorDataManager.tabClick("推荐")
            }
            videoStart()
            checkIsNeedRequest()
        } else {
            disMissVideoStateDialog()
            videoPause()
        }
    }

    override fun isVisibleToUser(): Boolean {
        return mIsVisibleToUser && mParentIsVisibleToUser
    }

    override fun onPause() {
        isResume = false
        videoPause()
        super.onPause()
        pauseScrollTopic()
    }

    /**
     * Single-video pages resume whether or not they are visible; other modes resume only when
     * visible. A share is counted once for the current bean if the share flags were set across an
     * onStop.
     */
    override fun onResume() {
        isResume = true
        val isSingleVideoPage = !videoId.isNullOrEmpty()
        if (!isVisibleToUser()) {
            if (isSingleVideoPage) videoStart()
        } else {
            videoStart()
        }
        super.onResume()
        if (mShareWxStayBefore && mShareWxStay) {
            if (mPresenter!!.videoBean != null) {
                mPresenter!!.videoIncShareCount(
                    mPresenter!!.videoBean!!.id.toString(), mPresenter!!.videoBean!!.type
                )
            }
            mShareWxStayBefore = false
            mShareWxStay = false
        }
        checkIsNeedRequest()
        resumeScrollTopic()
    }

    /**
     * Pauses before the superclass call and cancels the follow timer.
     */
    override fun onStop() {
        videoPause()
        super.onStop()
        if (mShareWxStayBefore) {
            mShareWxStay = true
        }
        isStop = true
        stopFollowTimer()
    }

    /**
     * The surface is detached from the engine before the engine is released, and mSurface is
     * released last.
     */
    override fun onDestroy() {
        super.onDestroy()
        mRxTimerUtil?.cancel()
        if (mTtVideoEngine != null) {
            mTtVideoEngine?.setSurface(null)
            mTtVideoEngine?.release()
            mTtVideoEngine = null
        }
        mSurface?.release()
        mSurface = null
    }

    /**
     * Pairs with the registration in initData, which a rebuilt view will make again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * In home mode, counts distinct viewed items up to 5; reaching exactly 5 shows the tag popup
     * once, and a persisted flag keeps it from showing again.
     */
    private fun showGuideVideoTag() {
        if (videoId.isNullOrEmpty() && mVideoViewCount < 5) {
            if (!mVideoList[mCurPos].hasView) {
                mVideoList[mCurPos].hasView = true
                mVideoViewCount++
            }
            if (!SPURecordUtil.getShowVideoTagRemind() && mVideoViewCount == 5) {
                XPopup.Builder(mContext).moveUpToKeyboard(false).dismissOnBackPressed(false).enableDrag(false)
                        .dismissOnTouchOutside(false).asCustom(VideoTagRemindPopup(requireActivity())).show()
                SPURecordUtil.setShowVideoTagRemind(true)
            }
            showSearchRemindView()
        }
    }

    /**
     * Shown once, when at least 3 items were viewed and the parent is a HomeFragment.
     */
    private fun showSearchRemindView() {
        if (!SPURecordUtil.getShowSearchRemindView() && mVideoViewCount >= 3 && parentFragment is HomeFragment) {
            (parentFragment as HomeFragment).showSearchRemindView(true)
            SPURecordUtil.setShowSearchRemindView(true)
        }
    }

    companion object {

        /**
         * Every argument has a default; leaving video_id empty yields the home feed.
         */
        fun newInstance(
            video_id: String = "",
            user_id: Int = 0,
            is_city: Boolean = false,
            clickPosition: Int = 0,
            isNeedBottomCom: Boolean = false,
            comment_id: Int = 0,
            isNeedLoadDetail: Boolean = true,
            refresh_event: String = "",
            progress: Int = 0,
            content_type: Int = 1,
        ): HomeRecommendFragment {
            val fragment = HomeRecommendFragment()
            val args = Bundle().apply {
                putString("video_id", video_id)
                putInt("user_id", user_id)
                putBoolean("is_city", is_city)
                putInt("clickPosition", clickPosition)
                putBoolean("isNeedBottomCom", isNeedBottomCom)
                putInt("comment_id", comment_id)
                putBoolean("isNeedLoadDetail", isNeedLoadDetail)
                putString("refresh_event", refresh_event)
                putInt("progress", progress)
                putInt("content_type", content_type)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
