/*
 * Shows a vertically paged feed of recommended items and decides which one plays. Items are plain
 * videos, friend cards (type 2), live rooms (type 3) and entries above type 4 that show an ad
 * icon. Data comes from one of three places: the home feed, used when video_id is empty; a list
 * handed in through videoData with clickPosition; or a single video loaded by id. Presenter
 * callbacks such as getIndex, setVideoData, setVideoDataHead and onVideoDetail write into the
 * shared mVideoList and then notify mTiktok2Adapter. The pager's onPageSelected stops the old
 * item, moves mCurPos through currentPageSelect and asks for more data near the list ends.
 * Lifecycle callbacks, visibility hints and EventBus subscribers pause, resume, reload or repaint
 * the current page, and all of them index mVideoList with mCurPos.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.jzvd.Jzvd

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.dy.njyp.R
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.di.component.DaggerHomeComponent
import com.dy.njyp.di.module.HomeModule
import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.mvp.adapter.Tiktok2Adapter.ViewHolder
import com.dy.njyp.mvp.contract.HomeContract
import com.dy.njyp.mvp.eventbus.AdEvent
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.PlaybackEvent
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
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.ToastUtil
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
import com.umeng.commonsdk.UMConfigure
import com.dalrivio.vebase.model.RefreshEvent

import kotlinx.android.synthetic.main.fragment_home_recommend.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeRecommendFragmentByTc : VideoCommonFragment<HomePresenter>(), HomeContract.View {

    /**
     * True between onResume and onPause; checkAfterStartPlay and checkIsNeedRequest need it before
     * they let home-feed playback or a reload go ahead.
     */
    private var isResume: Boolean = false

    /**
     * Set in onStop and cleared in onStart; the follow-toast timer skips its action while it is
     * true.
     */
    private var isStop: Boolean = false

    private var mViewPager: VerticalViewPager? = null

    /**
     * Stays false until checkAfterStartPlay runs for the first time; until then videoStart does
     * nothing, so nothing is resumed before playback has ever started.
     */
    private var mEngineSetSuccessFirst: Boolean = false

    /**
     * Marks the next getIndex result as a full reload: the list is cleared and the pager and
     * adapter are rebuilt instead of appended to. Set by refreshData and checkIsNeedRequest,
     * cleared in getIndex.
     */
    private var mRestLoad = false

    private var mLastOffset = 0f

    /**
     * Index of the tapped item inside videoData; read from the arguments in initData and used as
     * the starting page in list mode.
     */
    private var clickPosition = 0

    /**
     * Playback position in whole seconds, captured once on the first page change of a collection
     * page; getCurrentProgress returns it from then on.
     */
    private var mCurrentPlaybackTime = 0

    /**
     * Top margin in pixels for the current item's content: 0 for most items and 50dp for live
     * items (type 3). The hide animation ends at this value.
     */
    private var mMoveEnd = 0

    /**
     * Author of the current video, kept so onStart can restart the follow timer after the page
     * returns.
     */
    private var userBean: VideoUserInfoBean? = null

    //是否需要再次执行网络请求
    private var isNeedRequest = false

    private var mCurrentViewHolder: ViewHolder? = null

    /**
     * Holds the item that was current when a reload came from a re-login; getIndex puts it back at
     * index 0 of the new list.
     */
    private var mSaveItem: VideoBean? = null

    /**
     * Start offset in seconds from the "progress" argument. videoFirstIFrame seeks to it once on a
     * collection page and then sets it to 0 so it is not applied again.
     */
    private var mProgress: Int = 0

    /**
     * Set in onStop when mShareWxStayBefore is true. The pair being true at onResume is what
     * triggers videoIncShareCount, and both flags are then cleared.
     */
    private var mShareWxStay: Boolean = false
    /**
     * After the first drag it stays true, so showThumb runs its body only once outside a
     * collection page; on a collection page it runs on every drag.
     */
    var isShow: Boolean = false

    private var mHideVideoInfo: Boolean = false

    /**
     * Read by onPageSelected on a collection page; together with mIsRequestData it decides whether
     * the new video id is passed to VideoCollectionActivity.
     */
    var mIsLocation: Boolean = true

    /**
     * Gates the "_down"/"_up" load requests on a collection page. setVideoDataHead sets it to
     * false, and every real page change sets it back to true.
     */
    var mIsRequestData: Boolean = true

    /**
     * True until the first page change on a collection page saves the playback time; after that
     * getCurrentProgress returns the saved value instead of the live position.
     */
    private var mRecordCurrentPlaybackTime: Boolean = true

    /**
     * Last value given to setUserVisibleHint; isVisibleToUser also requires
     * mParentIsVisibleToUser.
     */
    private var mIsVisibleToUser: Boolean = true

    /**
     * True until the video info is first shown. While true, hideVideoInfo does not skip repeated
     * calls, and handleTextureViewAniShow jumps to place without animating. Reloads and login set
     * it to true again when info is hidden.
     */
    private var mHideVideoInfoFirst: Boolean = true

    /**
     * Number of distinct home-feed items seen, starting at 1 for the first item. It stops growing
     * at 5, where the tag popup appears, and from 3 on it allows the search hint.
     */
    private var mVideoViewCount: Int = 1

    /**
     * The defaults match the fallbacks used by the lazy readers below (content_type 1,
     * isNeedLoadDetail true). An empty video_id puts the page in home-feed mode.
     */
    companion object {
        fun newInstance(video_id: String = "", user_id: Int = 0, is_city: Boolean = false, clickPosition: Int = 0, isNeedBottomCom: Boolean = false, comment_id: Int = 0, isNeedLoadDetail: Boolean = true, refresh_event: String = "", progress: Int = 0, content_type: Int = 1): HomeRecommendFragmentByTc {
            val fragment = HomeRecommendFragmentByTc()
            val args = Bundle()
            args.putString("video_id", video_id)
            args.putInt("user_id", user_id)
            args.putBoolean("is_city", is_city)
            args.putInt("clickPosition", clickPosition)
            args.putBoolean("isNeedBottomCom", isNeedBottomCom)
            args.putInt("comment_id", comment_id)
            args.putBoolean("isNeedLoadDetail", isNeedLoadDetail)
            args.putString("refresh_event", refresh_event)
            args.putInt("progress", progress)
            args.putInt("content_type", content_type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Null or empty selects home-feed mode everywhere below: status bar, pull-to-refresh and
     * load-more, analytics, follow tags, ad insertion and the guide popups.
     */
    val videoId by lazy { arguments?.getString("video_id") }

    val userId by lazy { arguments?.getInt("user_id") }

    /**
     * Copied onto every loaded detail in onVideoDetail, which uses !!, so it relies on arguments
     * being present.
     */
    private val isCity by lazy { arguments?.getBoolean("is_city", false) }

    /**
     * When it is not empty the page is in list mode (isFromList), and handleData copies all of its
     * items into mVideoList.
     */
    private val videoData by lazy { VideoDataProvider() }

    //是否需要底部评论框
    private val isNeedBottomCom by lazy { arguments?.getBoolean("isNeedBottomCom", false) }

    //需要跳转到指定的评论
    private val comment_id by lazy { arguments?.getInt("comment_id", 0) ?: 0 }

    //是否需要加载视频详情
    private val isNeedLoadDetail by lazy { arguments?.getBoolean("isNeedLoadDetail", true) }

    private val mRefreshEvent by lazy { arguments?.getString("refresh_event") }

    /**
     * Values above 4 set the last argument of getVideoDetail; in single-video mode, values above 1
     * also send videoId to advertRecord.
     */
    private val content_type by lazy { arguments?.getInt("content_type", 1) }

    /**
     * A single timer instance that is cancelled before each new schedule, in onStop, and when it
     * fires.
     */
    private var followTimer: RxTimerUtil? = RxTimerUtil.instance()


    /**
     * Asks for the status area only in home-feed mode.
     */
    override fun needStatus(): Boolean {
        return videoId.isNullOrEmpty()
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerHomeComponent
                .builder()
                .appComponent(appComponent)
                .homeModule(HomeModule(this))
                .build()
                .inject(this)
    }

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_home_recommend
    }

    /**
     * Order matters here. handleData writes to mVideoList and notifies the adapter that
     * initViewPager creates, so the pager must be built first. The progress bar is brought to the
     * front so the pager does not cover it.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        mProgress = arguments?.getInt("progress", 0) ?: 0
        clickPosition = arguments?.getInt("clickPosition", 0) ?: 0
        reCreatePlayerEngine()
        initViewPager()
        handleData()
        initRefresh()
        mVideoProgress.bringToFront()
    }

    /**
     * There are three start paths. Home feed requests page 1. List mode copies the handed-in items
     * and opens clickPosition. Single-video mode loads the detail for videoId at position 0, and
     * onVideoDetail then appends it.
     */
    private fun handleData() {
        if (videoId.isNullOrEmpty()) {
            baseLoadService.loadLayout.setBackgroundColor(resources.getColor(R.color.c_191824))
            mPresenter?.getHomeUserVideo(1)
        } else {
            // mCurPos is set to clickPosition before anything is selected, so later handlers index
            // the tapped item. On a collection page that still needs loading (mIsNeedUpLoad),
            // every item is hidden and the pager is not moved yet.
            if (isFromList()) {
                mVideoList.addAll(videoData)
                mCurPos = clickPosition
                if (isCollectionPage() && (activity as VideoCollectionActivity).mIsNeedUpLoad) {
                    mTiktok2Adapter?.isHideAll(true)
                    mTiktok2Adapter?.notifyDataSetChanged()
                } else {
                    mTiktok2Adapter?.notifyDataSetChanged()
                    mViewPager?.setCurrentItem(clickPosition)
                }
                mTiktok2Adapter?.setCurrentPage(clickPosition)
                // With detail loading, onVideoDetail later replaces the item at clickPosition and
                // selects it. Without it, the item already in the list becomes the presenter's
                // videoBean directly.
                if (isNeedLoadDetail!!) {
                    mPresenter?.getVideoDetail(videoId!!, false, clickPosition, content_type!! > 4)
                } else {
                    // Posted so that the selection runs after the pager has handled the
                    // setCurrentItem above and the page view can be found.
                    mViewPager?.post {
                        mPresenter!!.videoBean = mVideoList[clickPosition]
                        if (isCollectionPage() && (activity as VideoCollectionActivity).mIsNeedUpLoad) {

                        } else {
                            currentPageSelect(clickPosition)
                        }
                        mPresenter?.getVideoUserRelation(mVideoList[clickPosition], clickPosition, true)
                    }
                }
                // Items with type above 1 are reported through advertRecord using their type_id,
                // not their id.
                if (mVideoList[mCurPos].type > 1) {
                    mPresenter?.advertRecord(mVideoList[mCurPos].type_id.toString())
                }
            } else {
                mPresenter?.getVideoDetail(videoId!!, false, 0, content_type!! > 4)
                if (content_type!!>1){
                    mPresenter?.advertRecord(videoId.toString())
                }
            }
            collectionVideoNext(videoId!!, mCurPos)
        }
    }

    /**
     * Pull-to-refresh is allowed only on the first item and load-more only on the last, and both
     * only in home-feed mode. For example, with 10 items load-more works only when mCurPos is 9.
     */
    private fun initRefresh() {
        refreshLayout.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canLoadMore(content: View?): Boolean {
                return mCurPos == mVideoList.size - 1 && videoId.isNullOrEmpty()
            }

            override fun canRefresh(content: View?): Boolean {
                return mCurPos == 0 && videoId.isNullOrEmpty()
            }
        })
        // Besides reloading the feed, a refresh inside MainActivity also asks it to refresh its
        // live data.
        refreshLayout.setOnRefreshListener {
            refreshData()
            if (requireActivity() is MainActivity){
                (requireActivity() as MainActivity).refreshLiveData(false)
            }
        }
        refreshLayout.setOnLoadMoreListener {
            mPresenter?.getHomeUserVideo()
        }
    }

    /**
     * Sets mRestLoad first, so the page-1 result replaces the list instead of being appended.
     */
    private fun refreshData() {
        mRestLoad = true
        mPresenter?.getHomeUserVideo(1)
    }

    override fun refreshVideoState(video_id: String) {
        onlyFirstScrollTopicList()
        refreshCurrentVideoState(video_id)
    }

    private fun isFromList(): Boolean {
        return !videoData.isNullOrEmpty()
    }

    /**
     * A null detail closes the host activity with a toast. In list mode the item is replaced in
     * place, keeping every index valid; otherwise the detail is appended and shown through
     * updateUi.
     */
    override fun onVideoDetail(videoBean: BaseResponse<VideoBean>, position: Int) {
        //底部话题成员列表的加载的动画提前关闭
        onlyFirstScrollTopicList()
        if (videoBean.data == null) {
            activity?.finish()
            ToastUtil.toast("视频不存在")
            return
        }
        videoBean.data?.let {
            if (it.type > 4) {
                mPresenter?.copyData(it)
            }
            it.is_city = isCity!!
            it.isNeedBottomCom = isNeedBottomCom!!
            if (isFromList()) {
                mVideoList.removeAt(position)
                mVideoList.add(position, it)
                updateFromListUi(position)
            } else {
                mVideoList.add(it)
                updateUi()
            }
        }
    }

    /**
     * Restarts the follow toast countdown that onStop cancelled, for the author last shown.
     */
    override fun onStart() {
        super.onStart()
        isStop = false
        startFollowTimer(userBean)
    }

    /**
     * Appends a loaded page at the end without moving the current position; an empty page is
     * ignored.
     */
    override fun setVideoData(videoData: MutableList<VideoBean>) {
        if (videoData.isEmpty()) return
        mTiktok2Adapter?.setUnchanged(true)
        mVideoList.addAll(videoData)
        mTiktok2Adapter?.notifyDataSetChanged()
    }

    /**
     * Setting mIsRequestData to false stops another "_up" request until the next real page change.
     */
    override fun setVideoDataHead(videoData: MutableList<VideoBean>) {
        mTiktok2Adapter?.setUnchanged(false)
        mVideoList.addAll(0, videoData)
        mTiktok2Adapter?.notifyDataSetChanged()
        mIsRequestData = false
        // The prepended items push the current video back by their count: position 3 with 10
        // new items gives 13. mCurPos is set before setCurrentPage, so onPageSelected sees
        // position == mCurPos and skips the stop/restart branch.
        mCurPos = mCurPos + videoData.size
        setCurrentPage(mCurPos)
        // The selection is posted so that it runs after the pager has moved to the shifted index.
        mViewPager?.post {
            mPresenter!!.videoBean = mVideoList[mCurPos]
            currentPageSelect(mCurPos)
        }
    }

    /**
     * Walks the pages the pager has attached; each child's tag is its ViewHolder. On the current
     * page, or on every attached page when isHide is set, the thumbnail is hidden if the current
     * item has a fileid and shown otherwise. All other pages show their thumbnail.
     */
    private fun hideThumb(isHide: Boolean = false) {
        for (index in 0 until mViewPager!!.childCount) {
            val view = mViewPager!!.getChildAt(index)
            view?.let {
                val holder = it.tag as ViewHolder
                if (isHide || holder.mPosition == mCurPos) {
                    if (mVideoList[mCurPos].fileid.isNotEmpty()) {
                        holder.mThumb.visibility = View.GONE
                    } else {
                        holder.mThumb.visibility = View.VISIBLE
                    }
                } else {
                    holder.mThumb.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Jumps without a scroll animation.
     */
    override fun setCurrentPage(position: Int) {
        mViewPager?.setCurrentItem(position, false)
    }

    /**
     * Called when a drag starts; it re-shows thumbnails so neighbouring pages are not blank while
     * they slide in.
     */
    fun showThumb() {
        if (!isShow || isCollectionPage()) {
            isShow = true
            hideThumb(false)
            mTiktok2Adapter!!.isHideAll(false)

        }
    }

    private fun fixPosition(position: Int) {
        mViewPager?.fixCurrentItem(position)
    }

    /**
     * Returns -1 outside list mode, where no handed-in list position exists.
     */
    override fun getCurrentScrollPos(): Int {
        if (isFromList()) {
            return mCurPos
        } else {
            return -1
        }
    }

    /**
     * Converts the player's milliseconds to whole seconds by integer division: 12345 ms gives 12.
     * With no current player the result is 0.
     */
    override fun getCurrentProgress(): Int {
        if (!mRecordCurrentPlaybackTime) {
            return this.mCurrentPlaybackTime
        }
        return ((Jzvd.CURRENT_JZVD?.currentPositionWhenPlaying ?: 0L) / 1000).toInt()
    }

    override fun refreshShareCount() {
        refreshShareCount(mCurPos)
    }

    /**
     * Receives a feed page. On a reload it rebuilds the engine, list and pager before appending.
     * Example of a re-login reload with mCurPos 4: item 4 is saved, the list is cleared, the new
     * batch is added and the saved item is put back at index 0, so the user stays on the same
     * video.
     */
    override fun getIndex(list: BaseResponse<ApiReturnResultBean<VideoBean>>, isReLogin: Boolean, page: Int) {
        //刷新数据成功
        PostUtil.postSuccessDelayed(mBaseLoadService, 50)
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        if (mRestLoad) {
            reCreatePlayerEngine()
            if (isReLogin) {
                mSaveItem = mVideoList.removeAt(mCurPos)
            }
            // The adapter is detached and initViewPager creates a fresh one over the now empty
            // list, which resets all page views.
            mVideoList.clear()
            mCurPos = 0
            mViewPager!!.setCurrentItem(0)
            mPresenter!!.videoBean = null
            mViewPager!!.adapter = null
            initViewPager()
            if (mHideVideoInfo)
                mHideVideoInfoFirst = true
            mRestLoad = false
        }
        // Requires list.data to be non-null; an empty batch skips the work below but still ends
        // the refresh.
        if (list.data!!.data.size != 0) {
            copyData(list.data!!.data)
            list.data?.data?.let { mVideoList.addAll(it) }
            // With info hidden, only the first item of a fresh load is marked hidden, until
            // handleTextureViewAniShow clears the flag.
            if (mHideVideoInfo && mHideVideoInfoFirst) {
                mVideoList[0].infoIsHide = mHideVideoInfo
                mVideoList[0].isHideThumb = true
                mVideoList[0].hide_info_control = true
            }
            mVideoList[0].hasView = true
            if (isReLogin && mSaveItem != null) {
                mVideoList.add(0, mSaveItem!!)
            }
            updateUi(isReLogin)
            // The first item is reported once: items above type 1 through advertRecord, others
            // through videoRecord guarded by isRecord.
            if (mVideoList[0].type > 1) {
                mPresenter?.advertRecord(mVideoList[0].type_id.toString())
            } else {
                if (!mVideoList[0].isRecord) {
                    mVideoList[0].isRecord = true
                    mPresenter?.videoRecord(mVideoList[0].id.toString(), mVideoList[0].user_info.user_id.toString())
                }
            }
            //请求详情
            mPresenter?.getVideoDetail(mVideoList[0].id.toString(), true, 0, mVideoList[0].type > 4)
            if (mCurPos == 0) {
                collectionVideoNext(mVideoList[0].id.toString(), 0)
            }
        }
        // Posted on every result, even an empty one, so listeners can stop their own refresh
        // indicators.
        EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
    }

    private fun copyData(lists: List<VideoBean>) {
        for (item in lists) {
            mPresenter?.copyData(item)
        }
    }

    /**
     * videoBean is only set when it is still null, which is the first load or after a reload
     * cleared it; that is also the only time a comment_id opens the comment popup. Page 0 is
     * selected only if the pager already sits on it.
     */
    private fun updateUi(isReLogin: Boolean = false) {
        mTiktok2Adapter?.setUnchanged(true)
        mTiktok2Adapter?.notifyDataSetChanged()
        if (mPresenter!!.videoBean == null) {
            mPresenter!!.videoBean = mVideoList[0]
            if (comment_id != 0) openCommentPop(mPresenter!!.videoBean!!.id.toString(), false, comment_id)
        }

        if (mViewPager!!.currentItem == 0) {
            mTiktok2Adapter?.setCurrentPage(0)
            mViewPager?.post { currentPageSelect(0) }
        }
        if (isReLogin) {
            mPresenter?.getVideoDetail(mVideoList[mCurPos].id.toString(), true, mCurPos, mVideoList[mCurPos].type > 4)
        }
    }

    //带入的
    private fun updateFromListUi(position: Int) {
        mTiktok2Adapter?.setUnchanged(true)
        mTiktok2Adapter?.notifyDataSetChanged()
        mPresenter!!.videoBean = mVideoList[position]
        this@HomeRecommendFragmentByTc.currentPageSelect(position)
    }

    /**
     * Ends the refresh, tells listeners that loading finished, and shows the content layout after
     * 50 ms.
     */
    override fun hideLoading() {
        this@HomeRecommendFragmentByTc.refreshLayout.finishRefresh()
        EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
        PostUtil.postSuccessDelayed(mBaseLoadService, 50)
    }

    override fun showMessage(message: String) {
        ToastUtil.toast(message)
        EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
        this@HomeRecommendFragmentByTc.refreshLayout.finishRefresh()
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun mediaurl(mediaurlBean: MediaurlBean) {
    }

    override fun onComment(list: List<VideoCommentBean>, autoOpenCommentPop: Boolean) {
    }

    override fun onVideoUserRelation(video: VideoBean, position: Int) {
    }

    override fun setData(data: Any?) {
    }

    override fun showLoading() {
    }

    override fun killMyself() {
    }

    override fun lazyInitData() {
    }

    /**
     * The adapter wraps the shared mVideoList itself, so code elsewhere mutates the list and then
     * only calls notifyDataSetChanged. A collection page keeps 1 offscreen page on each side,
     * while other pages keep 4.
     */
    private fun initViewPager() {
        mViewPager = rootView.findViewById(com.hq.hardvoice.R.id.mViewPager)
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
        mTiktok2Adapter!!.setUnchanged(true)
        mTiktok2Adapter!!.isCollection(isCollectionPage())
        mTiktok2Adapter!!.isShouldHideTime(isFromList())
        mViewPager!!.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Pager index captured when a drag starts; dealProgress hides the bar for it and for
            // the page before it.
            private var mCurItem = 0

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            // mIsDragDown is true when the new index is above mCurPos. If position equals mCurPos
            // the item is already current, for example after setVideoDataHead or a reload, so only
            // the end-of-list load request is checked.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mIsDragDown = position > mCurPos
                mTiktok2Adapter?.setCurrentPage(position)
                if (position == mCurPos) {
                    if (isFromList() && !isCollectionPage()
                            && mVideoList.size >= 5 && mVideoList.size - 1 == position) {
                        EventBus.getDefault().post(MessageEvent(mRefreshEvent, RefreshEvent()))
                    }
                    return
                } else {
                    mPresenter?.clearInputContent()
                    // The first page change on a collection page freezes the playback seconds of
                    // the video being left.
                    if (mRecordCurrentPlaybackTime && isCollectionPage()) {
                        mRecordCurrentPlaybackTime = false
                        //记录当前播放的位置
                        mCurrentPlaybackTime = ((Jzvd.CURRENT_JZVD?.currentPositionWhenPlaying ?: 0L) / 1000).toInt()
                    }
                    // The old item is stopped (video, preload and live) before the new one is
                    // selected, so two players never run at once.
                    mShouldResetRecordTimes = true
                    videoStop()
                    stopPreload(mVideoList[position].id, position)
                    liveStop()
                    mIsClickDismiss = false
                    if (isFromList()) {
                        // Collection paging needs at least 11 items. Moving down onto the last
                        // index posts "<event>_down", and moving up onto index 3 posts
                        // "<event>_up". Example with 20 items: reaching 19 downward or 3 upward
                        // sends a request.
                        if (isCollectionPage()) {
                            //获取数据
                            if (position > mCurPos) {
                                if (mVideoList.size >= 11 && position == mVideoList.size - 1) {
                                    if (mIsRequestData) {
                                        EventBus.getDefault().post(MessageEvent(mRefreshEvent + "_down", RefreshEvent()))
                                    }
                                }
                            } else {
                                if (mVideoList.size >= 11 && position == 3) {
                                    if (mIsRequestData) {
                                        EventBus.getDefault().post(MessageEvent(mRefreshEvent + "_up", RefreshEvent()))
                                    }
                                }
                            }
                        } else if (mVideoList.size >= 5 && mVideoList.size - 1 == position) {
                            EventBus.getDefault().post(MessageEvent(mRefreshEvent, RefreshEvent()))
                        }
                        if (isNeedLoadDetail!!) {
                            mPresenter?.getVideoDetail(mVideoList[position].id.toString(),
                                    false, position, mVideoList[position].type > 4)
                        } else {
                            mPresenter!!.videoBean = mVideoList[position]
                            //根据从当前列表带入的position来取值
                            currentPageSelect(position)
                        }
                    } else {
                        currentPageSelect(position)
                        // Requests the next batch when the new page is three from the end of a
                        // list of at least 5, or is the last page. With 10 items, positions 7 and
                        // 9 both trigger a request.
                        if (mVideoList.size >= 5 && mVideoList.size - 3 == position || mVideoList.size - 1 == position) {

                            if (videoId.isNullOrEmpty()) {
                                //获取精选
                                mPresenter?.getHomeUserVideo()
                            }
                        }
                        //配置评论的数字
                        mPresenter?.videoBean = mVideoList[position]
                        // Only type-1 items are reported here, and isRecord keeps each one from
                        // being reported twice.
                        if (mVideoList[position].type == 1 && !mVideoList[position].isRecord) {
                            mVideoList[position].isRecord = true
                            mPresenter?.videoRecord(mVideoList[position].id.toString(), mVideoList[position].user_info.user_id.toString())
                            LogUtils.debugInfo("videoRecord_params: video_id=" + mVideoList[position].id.toString() + "   video_user_id=" + mVideoList[position].user_info.user_id.toString())
                        }
                    }
                    refreshFollow(position)
                    scrollTopicList(position)

                    if (!MvpUtils.isNetAvailable()) ToastUtil.toast("网络不给力，请检查网络")

                    // Reset so the collection paging above can fire again after the next move.
                    mIsRequestData = true
                    if (isCollectionPage()) {
                        if (mIsLocation && mIsRequestData) {
                            (activity as VideoCollectionActivity).setVideoId(mVideoList[position].id)
                            mIsLocation = true
                        }
                    }
                    mPresenter?.getVideoDetail(mVideoList[position].id.toString(), true, position, mVideoList[position].type > 4)
                    if (mVideoList[position].type > 1) {
                        mPresenter?.advertRecord(mVideoList[position].type_id.toString())
                    }
                }
                // Runs on every selection, re-selections included.
                collectionVideoNext(mVideoList[position].id.toString(), position)
                showGuideVideoTag()
            }

            // While dragging, the progress bar is hidden for the current and previous pages. When
            // the pager settles, it is shown again for the page it landed on.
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

        //点击互动button
        mTiktok2Adapter?.setOnItemClickListener(ItemClickListener(this))
        //点击评论输入框
        mTiktok2Adapter?.setOnBottomListener(object : Tiktok2Adapter.OnBottomListener {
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
        // Inside VideoPlayActivity the comment bar belongs to the activity, so the presenter
        // writes into its rich text view and the activity's listener sends actions here.
        if (getActivity() is VideoPlayActivity) {
            mPresenter?.bottomTextView = (getActivity() as VideoPlayActivity).mRichTextView
            (getActivity() as VideoPlayActivity).onBottomListener = (object : VideoPlayActivity.OnBottomListener {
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
        mVideoProgress.setSeekBarTouchListener(object : NoClickSeekBar.SeekBarTouchListener {
            override fun touch(progress: Float) {
                setSeekBarEvent(progress)
            }
        })
    }

    //    评论
    internal fun openCommentPop(vid: String, autoOpenCommentPop: Boolean, commentId: Int = 0) {
        mPresenter?.xPop(requireActivity(), arrayListOf(), mVideoList[mCurPos].comments, autoOpenCommentPop) {
            mPresenter?.getComment(vid, 0, "10", "0", false, commentId, autoOpenCommentPop)
        }
    }

    /*********************视频相关**************************/
    override fun currentPageSelect(position: Int) {
        executeCurrentElement(position) { viewHolder ->
            mCurrentViewHolder = viewHolder
            val item: VideoBean = mVideoList[position]
            mVideoProgress.visibility = View.GONE
            VideoUtils.removeViewFormParent(mPlayerView)
            when (item.type) {
                2 -> {
                    mMoveEnd = 0
                    setContentTopMargin(viewHolder)
                    reCreatePlayerEngine()
                    val firstChild = viewHolder.flTypeContainer.getChildAt(0)
                    if (firstChild != null && firstChild is RecommendFriendView) {
                        firstChild.updateUi(item)
                    }
                    mViewPager?.setShouldInterveneCanScroll(true)
                }
                3 -> {
                    mMoveEnd = MvpUtils.dip2px(50f)
                    setContentTopMargin(viewHolder)
                    reCreatePlayerEngine()
                    val firstChild = viewHolder.flTypeContainer.getChildAt(0)
                    if (firstChild != null && firstChild is RecommendLiveContainView) {
                        firstChild.start(item.live_id, vodPlayer = mVodPlayer, playerView = mPlayerView, typeId = item.type_id)
                    }
                    mViewPager?.setShouldInterveneCanScroll(false)
                }
                else -> {
                    mMoveEnd = 0
                    setContentTopMargin(viewHolder)
                    if (item.fileid.isNotEmpty()) {
                        startPlayByTc(position, viewHolder, item)
                    } else {
                        reCreatePlayerEngine()
                    }


                    mViewPager?.setShouldInterveneCanScroll(true)
                }
            }
            mCurPos = position
        }

        // When info is hidden from the first load on, every newly selected page gets the hidden
        // layout as well.
        if (mHideVideoInfo && mHideVideoInfoFirst) {
            hideVideoInfo(true)
        }

        //预加载
        videoPreloadByTc()
    }

    /**
     * Only writes the layout params when the margin actually changes, which avoids a layout pass
     * on every selection.
     */
    private fun setContentTopMargin(viewHolder: ViewHolder) {
        val layoutParams = viewHolder.clContent.layoutParams as FrameLayout.LayoutParams
        if (layoutParams.topMargin != mMoveEnd) {
            layoutParams.topMargin = mMoveEnd
            layoutParams.bottomMargin = 0
            viewHolder.clContent.layoutParams = layoutParams
        }
    }

    /**
     * When not hiding, the bar is shown only for items with a fileid and only once the width of
     * the video the Jzvd player plays is not 0. Items without a fileid always hide it.
     */
    private fun dealProgress(position: Int, isHide: Boolean) {
        executeCurrentElement(position) {
            if (isHide)
                mVideoProgress.visibility = View.GONE
            else {
                if (mVideoList[position].fileid.isEmpty()) {
                    mVideoProgress.visibility = View.GONE
                } else if (Jzvd.CURRENT_JZVD?.textureView?.currentVideoWidth != 0) {
                    mVideoProgress.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Playback is paused before super.onPause runs.
     */
    override fun onPause() {
        isResume = false
        videoPause()
        super.onPause()
        pauseScrollTopic()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseTcVideoEngine()
    }

    /**
     * Matches the register call in initData.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Marks that a WeChat share left the page, so onResume can count it.
     */
    override fun onStop() {
        videoPause()
        super.onStop()
        if (mShareWxStayBefore) mShareWxStay = true
        isStop = true
        stopFollowTimer()
    }

    /**
     * Home feed resumes only while it is visible to the user; detail and list pages always resume.
     * Afterwards it counts a pending share and runs any deferred reload.
     */
    override fun onResume() {
        isResume = true
        if (!isVisibleToUser() && videoId.isNullOrEmpty()) {

        } else videoStart()
        super.onResume()
        if (mShareWxStayBefore && mShareWxStay) {
            if (mPresenter!!.videoBean != null) {
                mPresenter?.videoIncShareCount(mPresenter!!.videoBean!!.id.toString(), mPresenter!!.videoBean!!.type)
            }
            mShareWxStayBefore = false
            mShareWxStay = false
        }

        checkIsNeedRequest()
        resumeScrollTopic()

    }

    /**
     * Analytics are sent only in home-feed mode. Becoming hidden closes the video state dialog and
     * pauses.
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

    /**
     * Both branches need an engine that has started at least once. Detail pages ignore visibility,
     * while the home feed requires mIsVisibleToUser. For a non-video current item the host's task
     * timer starts with a duration of 0.
     */
    override fun videoStart() {
        if (mVodPlayer != null) {
            if (!videoId.isNullOrEmpty() && mEngineSetSuccessFirst) {
                mVodPlayer?.resume()
                if (Jzvd.CURRENT_JZVD?.state == Jzvd.STATE_PAUSE) Jzvd.goOnPlayOnResume()
            } else if (mIsVisibleToUser && mEngineSetSuccessFirst) {
                mVodPlayer?.resume()
                // A video item plays in the page's Jzvd player (mVodPlayer plays live items).
                if (Jzvd.CURRENT_JZVD?.state == Jzvd.STATE_PAUSE) Jzvd.goOnPlayOnResume()
                if (!currentIsVideo()) (activity as BaseActivity<*>).startTaskTime(mVideoList[mCurPos], 0, false)
            }
        }
    }

    override fun videoPause() {
        if (mVodPlayer != null) {
            mVodPlayer?.pause()
            // Only a playing Jzvd is paused, so a second pause (onPause, then onStop) keeps the
            // state that the resume restores.
            if (Jzvd.CURRENT_JZVD?.state == Jzvd.STATE_PLAYING) Jzvd.goOnPlayOnPause()
            afterPause()
        }
    }

    /**
     * Setting is_comment to 1 keeps the quick comment hidden on later repaints, which show it only
     * when is_comment is 2.
     */
    override fun hideQuickCommentView() {
        executeCurrentElement {
            mVideoList[mCurPos].is_comment = 1
            it.quickComment.visibility = View.GONE
        }
    }

    /**
     * live_status 3 makes refreshViewByLiveStatus show the reserved icon and turn off its click.
     */
    override fun onReserveLive() {
        ToastUtil.toast("预约成功")
        val item = mVideoList[mCurPos]
        item.live_status = 3
        refreshCurrentVideoState(item.id.toString())
    }

    override fun getViewPager(): VerticalViewPager? {
        return mViewPager
    }

    override fun isVisibleToUser(): Boolean {
        return mIsVisibleToUser && mParentIsVisibleToUser
    }

    /**
     * An empty list counts as video, which avoids indexing into it.
     */
    private fun currentIsVideo(): Boolean {
        return mVideoList.isEmpty() || mVideoList[mCurPos].type < 2
    }

    /****************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<FollowEvent>) {
        if (event.type == "refresh_page_follow_event") {
            if (event.content != null) {
                refreshList(event.content.user_id.toInt(), event.content.type.toInt())
                refreshFollow(mCurPos)
                mVideoList[mCurPos].user_info.follow_type = event.content.follow_type

                refreshCurrentVideoState(mVideoList[mCurPos].id.toString())
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: MessageEvent<RefreshEvent>) {
        if (mIsVisibleToUser && mParentIsVisibleToUser
                && event.type == "refresh_current_page_data") refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealProgress(event: MessageEvent<ProgressEvent>) {
        if (mVideoList.size != 0 && (("video_collection_back_progress_" + mVideoList[mCurPos].collect_id + "_" + mVideoList[mCurPos].id) == event.type)) {
            if (event.content != null) {
                Jzvd.CURRENT_JZVD?.mediaInterface?.seekTo(event.content.progress * 1000L)
            }
        }
    }

    private fun refreshList(user_id: Int, type: Int) {
        for (bean in mVideoList) {
            if (bean.user_info.user_id == user_id) bean.user_info.is_follow = type
        }
    }

    /**
     * The response is ignored; only the call is sent.
     */
    override fun recordVideoLog(videoId: String, times: String, playSpeed: String) {
        RetrofitRequest.recordVideoLog(videoId, times, playSpeed)
            .subscribe(object : Callbackbserver<BaseResponse<*>>(context, BaseResponse::class.java) {
                override fun success(response: BaseResponse<*>) {

                }
            })
    }

    /**
     * Both accessors require the presenter to have a current videoBean.
     */
    override fun getVideoStatus(): String {
        return mPresenter!!.videoBean!!.release_status
    }

    override fun setVideoStatus(release_status: String) {
        mPresenter!!.videoBean!!.release_status = release_status
    }

    private fun isCollectionPage(): Boolean {
        return activity is VideoCollectionActivity
    }

    /**
     * After the first use, a call with the same state returns early. When the pager has no pages
     * yet, the first call at index 0 also shifts the whole pager down unless live data is empty.
     */
    override fun hideVideoInfo(isHide: Boolean, liveDataIsEmpty: Boolean) {
        if (mHideVideoInfo == isHide && !mHideVideoInfoFirst) {
            return
        }
        mHideVideoInfo = isHide
        executeCurrentElement {
            if (isHide) {
                setTextureViewParams(it.clContent, false)
                mTiktok2Adapter?.hideVideoElement(it, mVideoList[mCurPos], false)
                it.ivInfoControl.visibility = View.INVISIBLE
            } else {
                setTextureViewParams(it.clContent, true)
                if (!mVideoList[mCurPos].infoIsHide) {
                    mTiktok2Adapter?.showVideoElement(it, mVideoList[mCurPos], false)
                }
                it.ivInfoControl.visibility = View.VISIBLE
            }
        }

        if (mViewPager?.childCount == 0 && mCurPos == 0 && mHideVideoInfoFirst && !liveDataIsEmpty) {
            offsetParent(true)
        }
    }

    /**
     * Offset in pixels, equal to 144dp, that the content or pager moves down by while video info
     * is visible.
     */
    private var mMove = MvpUtils.dip2px(144f)
    /**
     * When hide is true the corners are square and the show animation runs; when false the corners
     * are rounded to 16dp and the hide animation runs.
     */
    private fun setTextureViewParams(content: ConstraintLayout?, hide: Boolean) {
        (content as RadiusConstraintLayout).setLeftTopRadius(if (hide) 0 else MvpUtils.dip2px(16f))
        content.setRightTopRadius(if (hide) 0 else MvpUtils.dip2px(16f))
        if (hide) {
            handleTextureViewAniHide(content)
        } else {
            handleTextureViewAniShow(content)
        }
    }

    //隐藏
    private fun handleTextureViewAniHide(content: ConstraintLayout) {
        // Animates the top margin from mMove to mMoveEnd over 300 ms. The bottom margin follows as
        // -topMargin + mMoveEnd, so the height stays fixed while the content slides. For example,
        // with mMove 432 px and mMoveEnd 0, the margins go from 432/-432 to 0/0.
        val valueAnimator = ValueAnimator.ofInt(mMove, mMoveEnd)
        valueAnimator.duration = 300
        valueAnimator.addUpdateListener { animation ->
            val topMargin = animation.animatedValue as Int
            val layoutParams = content.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = topMargin
            layoutParams.bottomMargin = -topMargin + mMoveEnd
            content.layoutParams = layoutParams
        }
        valueAnimator.start()
    }

    //显示
    private fun handleTextureViewAniShow(content: ConstraintLayout) {
        // The first time, the pager offset is removed and the content jumps straight to mMove
        // without animating. The first item's infoIsHide flag is also cleared, so later selections
        // show its info.
        offsetParent(false)
        if (mHideVideoInfoFirst) {
            mHideVideoInfoFirst = false
            val layoutParams = content.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = mMove
            layoutParams.bottomMargin = -mMove
            content.layoutParams = layoutParams
            mVideoList[0].infoIsHide = false
        } else {
            val valueAnimator = ValueAnimator.ofInt(mMoveEnd, mMove)
            valueAnimator.duration = 300
            valueAnimator.addUpdateListener { animation ->
                val topMargin = animation.animatedValue as Int
                val layoutParams = content.layoutParams as FrameLayout.LayoutParams
                layoutParams.topMargin = topMargin
                layoutParams.bottomMargin = -topMargin + mMoveEnd
                content.layoutParams = layoutParams
            }
            valueAnimator.start()
        }
    }

    /**
     * If both margins are 0 the pager is shifted down by mMove, but only when requested. In every
     * other case the call resets both margins to 0.
     */
    private fun offsetParent(needOffsetDown: Boolean) {
        if (mViewPager != null) {
            val layoutParams = mViewPager!!.layoutParams as SmartRefreshLayout.LayoutParams
            if (layoutParams.topMargin == 0 && layoutParams.bottomMargin == 0) {
                //第一次做偏移处理
                if (needOffsetDown) {
                    layoutParams.topMargin = mMove
                    layoutParams.bottomMargin = -mMove
                    mViewPager!!.layoutParams = layoutParams
                }
            } else {
                layoutParams.topMargin = 0
                layoutParams.bottomMargin = 0
                mViewPager!!.layoutParams = layoutParams
            }
        }
    }

    /**
     * Starts the host's task timer only while the Jzvd player is playing, passing its duration
     * converted from milliseconds to seconds.
     */
    override fun startTaskTime() {
        if (mCurPos < mVideoList.size && Jzvd.CURRENT_JZVD?.state == Jzvd.STATE_PLAYING) {
            (activity as BaseActivity<*>).startTaskTime(mVideoList[mCurPos], (Jzvd.CURRENT_JZVD.duration / 1000).toInt())
        }
    }

    //监听登录事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent>) {
        if (event.type == "user_login_success" && event.content != null && mCurPos < mVideoList.size) {
            if (videoId.isNullOrEmpty()) {
                val bean = mVideoList.removeAt(mCurPos)
                mVideoList.clear()
                mVideoList.add(bean)
                mCurPos = 0
                if (mHideVideoInfo) mHideVideoInfoFirst = true
                mTiktok2Adapter?.setUnchanged(false)
                mTiktok2Adapter?.notifyDataSetChanged()
                mPresenter?.getHomeUserVideo(1)
                mViewPager?.currentItem = 0
            }
            mPresenter?.getVideoDetail(mVideoList[mCurPos].id.toString(), true, mCurPos, mVideoList[mCurPos].type > 4)
            typeContainerRefresh()
        }
    }

    /**
     * Runs a deferred reload only in home-feed mode while the page is visible and resumed; the
     * flag is cleared first so the reload runs once.
     */
    private fun checkIsNeedRequest() {
        if (isNeedRequest && videoId.isNullOrEmpty() && isVisibleToUser() && isResume) {
            isNeedRequest = false
            mRestLoad = true
            mPresenter?.getHomeUserVideo( 1, true)
        }
    }

    /**
     * Repaints only if the current item still has this id; a stale id from an earlier page changes
     * nothing. It refreshes the like, collect and comment count, and shows the quick comment only
     * in MainActivity for is_comment 2 with follow_type 3.
     */
    private fun refreshCurrentVideoState(video_id: String) {
        executeCurrentElement {
            if (mVideoList[mCurPos].id.toString() == video_id) {
                val bean = mVideoList[mCurPos]
                //视频点赞状态
                if (1 == bean.is_favort) {
                    it.like_iv.setImageResource(R.drawable.icon_homelove_f)
                } else {
                    it.like_iv.setImageResource(R.drawable.icon_homelove)
                }
                //视频收藏状态
                if (1 == bean.is_collect) {
                    it.keep.setImageResource(R.drawable.ic_keep)
                } else {
                    it.keep.setImageResource(R.drawable.ic_keep_nor)
                }
                //评论数目
                it.comment_num.text = if (bean.comments == 0) "评论" else MvpUtils.toNumber(bean.comments)
                it.quickComment.visibility = if (activity is MainActivity && bean.is_comment == 2 && bean.user_info.follow_type == 3) View.VISIBLE else View.GONE
                updateUserTagState(it, bean)
                userBean = bean.user_info
                startFollowTimer(userBean)
                refreshViewByLiveStatus(it, bean)
            }
        }
    }
    /*************关于用户的状态的展示*************/
    fun updateUserTagState(viewHolder: ViewHolder, item: VideoBean) {
        if (videoId.isNullOrEmpty()) {
            when (item.user_info.follow_type) {
                4 -> {
                    viewHolder.tvFollowTag.visibility = if (item.follow_tag_other == 1) {
                        viewHolder.tvFollowTag.text = "对方关注了你"
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                2 -> {
                    viewHolder.tvFollowTag.visibility = if (item.collect_tag_other == 1) {
                        viewHolder.tvFollowTag.text = "收藏过Ta的视频"
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                else -> {
                    viewHolder.tvFollowTag.visibility = View.GONE
                }
            }
            viewHolder.tvFollow.visibility = if (item.user_info.follow_type == 4 && SPULoginUtil.getUserInfo() != null && SPULoginUtil.getUserInfo().user_id != item.user_id.toString()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Returns at once when SPURecordUtil.appIsB() is true. Status 1 shows the animated living
     * avatar; 2 shows a clickable reserve icon; 3 shows the reserved icon, not clickable; 0 shows
     * the plain avatar, and an ad icon for items above type 4. Follow is hidden for followers and
     * for the viewer's own videos.
     */
    fun refreshViewByLiveStatus(viewHolder: ViewHolder, video: VideoBean) {
        if (SPURecordUtil.appIsB()) {
            return
        }
        when (video.live_status) {
            1 -> {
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
                    if (video.user_info.is_follow == 1 || (SPULoginUtil.getUserInfo() != null && SPULoginUtil.getUserInfo().user_id == video.user_id.toString())) {
                        viewHolder.follow.visibility = View.GONE
                    } else {
                        viewHolder.follow.visibility = View.VISIBLE
                    }
                }
            }
            2 -> {
                viewHolder.ivChat.visibility = View.GONE
                viewHolder.follow.visibility = View.GONE
                viewHolder.ivAd.visibility = View.GONE
                with(viewHolder.ivSubscribeLive) {
                    setImageResource(R.drawable.ic_reserve_live)
                    visibility = View.VISIBLE
                    isClickable = true
                }
            }
            3 -> {
                viewHolder.ivChat.visibility = View.GONE
                viewHolder.follow.visibility = View.GONE
                viewHolder.ivAd.visibility = View.GONE
                with(viewHolder.ivSubscribeLive) {
                    setImageResource(R.drawable.ic_reserve_live_success)
                    visibility = View.VISIBLE
                    isClickable = false
                }
            }
            0 -> {
                viewHolder.avatar.visibility = View.VISIBLE
                viewHolder.iv_living.visibility = View.GONE
                viewHolder.civ_avatar_ani.visibility = View.GONE
                viewHolder.animationView_avatar.visibility = View.GONE
                viewHolder.ivSubscribeLive.visibility = View.GONE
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
                        if (video.user_info.is_follow == 1 || (SPULoginUtil.getUserInfo() != null && SPULoginUtil.getUserInfo().user_id == video.user_id.toString())) {
                            viewHolder.follow.visibility = View.GONE
                        } else {
                            viewHolder.follow.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from onPageSelected before mCurPos moves, so it stops the live view of the item being
     * left.
     */
    private fun liveStop() {
        executeCurrentElement {
            if (mVideoList[mCurPos].type == 3) {
                val firstChild = it.flTypeContainer.getChildAt(0)
                if (firstChild != null && firstChild is RecommendLiveContainView) {
                    firstChild.stop()
                }
            }
        }
    }

    private fun updateLiveState() {
        executeCurrentElement {
            if (mVideoList[mCurPos].type == 3) {
                val firstChild = it.flTypeContainer.getChildAt(0)
                if (firstChild != null && firstChild is RecommendLiveContainView) {
                    firstChild.stop()
                }
            }
        }
    }

    /**
     * Re-renders the friend card of the current item when it is type 2.
     */
    private fun typeContainerRefresh() {
        executeCurrentElement {
            if (mVideoList[mCurPos].type == 2) {
                val firstChild = it.flTypeContainer.getChildAt(0)
                if (firstChild != null && firstChild is RecommendFriendView) {
                    firstChild.updateUi(mVideoList[mCurPos])
                }
            }
        }
    }

    /**
     * Only the author video list (refresh event "request_video_load_more_data_user_video") uses
     * the follow toast. The key joins the viewer's id string with the author's id, so "12" and 34
     * give "1234"; without a login the UMID string is used. The action runs after 8000 ms, only
     * while visible, not stopped and attached.
     */
    private fun startFollowTimer(userBean: VideoUserInfoBean?) {
        //仅博主个人主页的视频列表
        if (mRefreshEvent != "request_video_load_more_data_user_video") return
        userBean?.let {
            val userInfo = SPULoginUtil.getUserInfo()
            val key = if (userInfo != null) {
                userInfo.user_id + it.user_id
            } else {
                UMConfigure.getUMIDString(BaseApplication.getMcontext()) + it.user_id
            }
            if (SPURecordUtil.needShowFollowToast(key)) {
                followTimer?.cancel()
                followTimer?.timer(8000L, object :
                    RxTimerUtil.IRxNext {
                    override fun doNext(number: Long) {
                        if (mIsVisibleToUser && !isStop && activity != null) {
                            followTimer?.cancel()
                            // FollowTimerNext records the key (SPURecordUtil) and shows the follow toast.
                            FollowTimerNext(it, key, this@HomeRecommendFragmentByTc).doNext(number)
                        }
                    }
                })
            }
        }
    }

    private fun stopFollowTimer() {
        followTimer?.cancel()
    }

    //接受广告列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealAdEvent(event: MessageEvent<AdEvent>) {
        if (event.type == "push_ad_event") {
            val content = event.content
            if (content != null) {
                if (videoId.isNullOrEmpty()) {
                    mPresenter?.getAdList(content.id)
                }
            }
        }
    }

    /**
     * Ads are inserted two places after the current item so that the next page is not replaced
     * under the user. With mCurPos 3 and 10 items they go in at 5; with mCurPos 9 they are
     * appended, because 11 is greater than 10.
     */
    override fun onAdListDetail(data: BaseResponse<ApiReturnResultBean<VideoBean>>) {
        data.data?.let {
            mTiktok2Adapter?.setUnchanged(false)
            copyData(it.data)
            if (mCurPos + 2 <= mVideoList.size) {
                mVideoList.addAll(mCurPos + 2, it.data)
            } else {
                mVideoList.addAll(it.data)
            }
            mTiktok2Adapter?.notifyDataSetChanged()
            LogUtils.debugInfo("PUSH_DATA_ADD_SUCCESS")
        }
    }

    /**
     * hasView makes each item count only once, and the count stops at 5. The popup appears when
     * the count reaches 5, and only if the stored flag is not yet set; the flag is then stored.
     */
    private fun showGuideVideoTag() {
        if (videoId.isNullOrEmpty() && mVideoViewCount < 5) {
            if (!mVideoList[mCurPos].hasView) {
                mVideoList[mCurPos].hasView = true
                mVideoViewCount++
            }
            if (!SPURecordUtil.getShowVideoTagRemind() && mVideoViewCount == 5) {
                XPopup.Builder(mContext)
                    .moveUpToKeyboard(false)
                    .dismissOnBackPressed(false)
                    .enableDrag(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(VideoTagRemindPopup(requireActivity()))
                    .show()
                SPURecordUtil.setShowVideoTagRemind(true)
            }
            showSearchRemindView()
        }
    }

    /**
     * Shown once, from 3 viewed items on, and only when the parent is HomeFragment.
     */
    private fun showSearchRemindView() {
        if (!SPURecordUtil.getShowSearchRemindView() && mVideoViewCount >= 3 && parentFragment is HomeFragment) {
            (parentFragment as HomeFragment).showSearchRemindView(true)
            SPURecordUtil.setShowSearchRemindView(true)
        }
    }

    /**
     * Marks the engine as started. In home-feed mode, if the page is not visible or not resumed,
     * playback is paused at once and true is returned.
     */
    override fun checkAfterStartPlay(): Boolean {
        mEngineSetSuccessFirst = true
        if (videoId.isNullOrEmpty() && !(mIsVisibleToUser && mParentIsVisibleToUser && isResume)) {
            videoPause()
            return true
        }
        return false
    }

    /**
     * While info is hidden the fullscreen button stays hidden; otherwise the adapter decides.
     */
    override fun videoPrepared(position: Int, viewHolder: ViewHolder, tiktokBean: VideoBean) {
        super.videoPrepared(position, viewHolder, tiktokBean)
        if (mHideVideoInfo) {
            viewHolder.fullscreen.visibility = View.GONE
        } else {
            mTiktok2Adapter?.handleFullScreen(viewHolder, tiktokBean)
        }
    }

    //收藏页面需要跳转的方法
    override fun videoFirstIFrame(position: Int, viewHolder: ViewHolder, tiktokBean: VideoBean) {
        super.videoFirstIFrame(position, viewHolder, tiktokBean)
        if (viewHolder.jzVideo.duration != 0L) {
            if (isCollectionPage() && mProgress != 0) {
                if (!videoId.isNullOrEmpty()) {
                    if (videoId == mVideoList[mCurPos].id.toString()) {
                        viewHolder.jzVideo.mediaInterface.seekTo(mProgress * 1000L)
                        mProgress = 0
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribePlaybackPagePlayEvent(event: MessageEvent<PlaybackEvent>) {
        if (event.type == "playback_play_state_event") {
            val content = event.content
            if (content != null && content.playState == 2004) {
                checkAfterStartPlay()
            }
        }
    }

}
