/*
 * Plays a paged list of course lessons, one Jzvd player per page of a ViewPager, and keeps each
 * page's buttons, counts, progress bar and watch-time log in step with the lesson on screen. The
 * adapter and this fragment share mVideoList, and mCurPos marks the lesson now playing. initData
 * must build the adapter before handleData fills the list and asks the presenter for the first
 * lesson's detail. The presenter answers through getVideoDetail, which replaces that entry,
 * rebinds the page and calls startPlay. A page change first records the outgoing lesson's stay
 * time through videoStop and then requests the new lesson's detail, so playback always starts from
 * a detail reply. EventBus messages for follow, seek, payment, collect and login update the list
 * and the attached page in place.
 */
package com.dy.njyp.mvp.ui.fragment.course

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.TouchDelegate
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import cn.jzvd.Jzvd

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCourseComponent
import com.dy.njyp.di.module.CourseModule
import com.dy.njyp.listener.RecordTimeListener
import com.dy.njyp.mvp.adapter.CourseAdapter
import com.dy.njyp.mvp.contract.CourseContract
import com.dy.njyp.mvp.eventbus.CourseCollectEvent
import com.dy.njyp.mvp.eventbus.CoursePaySuccessEvent
import com.dy.njyp.mvp.eventbus.CourseProgressEvent
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.LoginBackEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.mvp.model.entity.MediaurlBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.model.entity.VideoCommentBean
import com.dy.njyp.mvp.presenter.CoursePresenter
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.mvp.ui.activity.video.CourseCollectionActivity
import com.dy.njyp.mvp.ui.activity.video.CoursePlayActivity
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.dy.njyp.util.CourseClickUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.VideoUtils
import com.dy.njyp.util.download.DownloadUtil
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.NoClickSeekBar
import com.dy.njyp.widget.RadiusConstraintLayout
import com.dy.njyp.widget.VideoTranscodingCustomDialog
import com.dy.njyp.widget.dialog.DownLoadVideoDialog
import com.dy.njyp.widget.video.IJzVideoPlayListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.dalrivio.vebase.model.RefreshEvent

import kotlinx.android.synthetic.main.fragment_course_collection.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Page holders are found by scanning the ViewPager's attached children and matching the ViewHolder
 * stored in each child's tag against a list index, so only the current page and its laid-out
 * neighbours can be changed directly; other pages pick up changes when the adapter rebinds them.
 */
class CourseCollectionFragmentByTc : BaseFragment<CoursePresenter>(), CourseContract.View,CourseCollectionFragmentImpl {

    /**
     * Index of the first lesson to show, read from the "clickPosition" argument in initData.
     */
    private var clickPosition: Int = 0

    /**
     * Built on first use and cleared by its dismiss listener, so each show after a dismiss uses a
     * new dialog.
     */
    private var customDialog: VideoTranscodingCustomDialog? = null

    /**
     * Created in initVideoEngine and looped; videoStop stops it and onDestroy releases it together
     * with its view.
     */
    var mVodPlayer: TXVodPlayer? = null
    var mPlayerView: TXCloudVideoView? = null
    private var mProgress = 0 //记录播放的位置
    private var mShareWxStay = false
    /**
     * When this is true at onStop, mShareWxStay is set, and the next onResume counts a share and
     * clears both flags.
     */
    internal var mShareWxStayBefore = false
    private var isStop = false
    var isShow = false
    /**
     * While true, showVideoStateDialog shows nothing; a page change sets it back to false.
     */
    internal var isClickDismiss = false //点击隐藏转码loading
    internal var downLoadVideoDialog: DownLoadVideoDialog? = null
    private var mRestLoad = false//下拉刷新
    /**
     * A non-empty id turns off the status bar and pull-to-refresh and lets videoStart resume
     * without checking visibility.
     */
    private val class_id: String? by lazy { arguments?.getString("class_id") }//从列表进入此页面时需要用到id

    /**
     * Evaluated once, on the first read by handleData, isFromList or the adapter setup.
     */
    private val classData: List<ClassBean> by lazy { createClassData() }

    /**
     * A non-zero id opens the comment sheet once, on the first detail reply.
     */
    private val comment_id: Int by lazy { arguments?.getInt("comment_id",0) ?: 0 }//进入评论
    private var mCommentPopOpened = false

    /**
     * Set to clickPosition in handleData and to the played index in startPlay; onPageSelected
     * reads it before startPlay moves it, so it still names the outgoing lesson there.
     */
    internal var mCurPos: Int = 0      // 当前视频位置

    internal var mIsClickPause = false
    internal var mJZIsPlaying: Boolean = false
    internal var mHideVideoInfo: Boolean = false
    internal var mProgressIsDragging: Boolean = false

    /**
     * The same list object is handed to CourseAdapter, so entries changed here show after the
     * adapter is notified.
     */
    internal var mVideoList: MutableList<ClassBean> = ArrayList()
    internal var mCourseAdapter: CourseAdapter? = null
    /**
     * Wall-clock start of the current stay, set on the first playing event after a page change.
     */
    internal var mLogTime: Long = 0
    /**
     * True after a page change, so the next playing event restarts the stay clock.
     */
    internal var mShouldResetRecordTimes: Boolean = true
    /**
     * Set when a stay starts and cleared once a log is sent, so one stay is sent once.
     */
    private var mShouldRecordLog = false
    private val mRxTimerUtil = RxTimerUtil.instance()

    override fun needStatus(): Boolean {
        // True when class_id is null or empty.
        return class_id.isNullOrEmpty()//是否是查询列表过来的
    }

    private val mRefreshEvent: String? by lazy { arguments?.getString("refresh_event", "") }

    /**
     * Together with mIsVisibleToUser this decides whether the transcoding dialog may show and
     * whether onResume resumes playback.
     */
    var mParentIsVisibleToUser: Boolean = true
    private var mIsVisibleToUser = true


    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCourseComponent
                .builder()
                .appComponent(appComponent)
                .courseModule(CourseModule(this))
                .build()
                .inject(this)
    }

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_course_collection
    }

    /**
     * The calls below run in order: the player engine and adapter must exist before handleData
     * fills the list and moves the pager. arguments!! throws if the fragment was built without
     * newInstance.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mProgress = arguments!!.getInt("progress", 0)
        clickPosition = arguments!!.getInt("clickPosition", 0)
        initVideoEngine()
        initViewPager()
        handleData()

        initUploadVideoDialog()
        initRefresh()

        //弹窗时让seekbar显示在最上层
        mVideoProgress.bringToFront()
    }

    /**
     * Requires a non-null class_id; newInstance always stores one, possibly empty. The detail
     * reply for clickPosition is what starts the first lesson.
     */
    private fun handleData(){
        mVideoList.addAll(classData)
        mCurPos = clickPosition
        mCourseAdapter?.setCurrentPage(mCurPos)
        mCourseAdapter?.notifyDataSetChanged()

        mViewPager?.currentItem = clickPosition
        mPresenter?.getVideoDetail(class_id!!,false,clickPosition)
    }

    override fun setVideoData(videoData: List<ClassBean>) {
        // An empty result leaves the list and adapter untouched; other results are appended after
        // the existing lessons.
        if(videoData.isEmpty())return
        mVideoList.addAll(videoData)
        mCourseAdapter?.notifyDataSetChanged()
    }

    private fun initRefresh() {
        refreshLayout.setEnableLoadMore(false)
        // Pull-to-refresh is allowed only on the first page and only when the screen was not
        // opened with a class_id; loading more by pull is always refused.
        refreshLayout.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View?): Boolean {
                return mCurPos == 0 && class_id.isNullOrEmpty()
            }

            override fun canLoadMore(content: View?): Boolean {
                return false
            }
        })
        refreshLayout.setOnRefreshListener {
            refreshData()
        }
    }

    /**
     * 刷新数据
     */
    private fun refreshData() {
        // Marks a pull refresh before asking the presenter for the home video list.
        mRestLoad = true
        mPresenter?.getHomeUservideo()
    }

    private fun initUploadVideoDialog() {
        // Built once and made non-cancelable; mediaurl shows it before every download.
        downLoadVideoDialog = DownLoadVideoDialog(requireContext(), R.style.CustomConfirmDialog).apply {
            onCreate(null)
            setCancelable(false)
        }
    }

    private fun showVideoStateDialog() {
        if (customDialog == null) {
            customDialog = VideoTranscodingCustomDialog(
                    requireContext(), "转码中", R.drawable.ic_loading).apply {
                setOnDismissListener {
                    customDialog = null
                }
            }

        }

        customDialog?.apply {
            // The dialog is shown only when not already visible, not dismissed by a tap, and both
            // this fragment and its parent are visible to the user.
            if (!isShowing && !isClickDismiss && mIsVisibleToUser && mParentIsVisibleToUser) {
                show()
            }
        }
    }

    fun disMissVideoStateDialog() {
        customDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    private fun isFromList(): Boolean{
        // True only when classData has at least one lesson.
        return if(classData != null){
            classData.isNotEmpty()
        }else{
            false
        }
    }

    override fun refreshCommentCount() {
        refreshCommentCount(mCurPos)
    }

    /**
     * A reply without data closes the host activity. A position past the list end is ignored;
     * otherwise the entry at position is replaced by the fresh bean, which keeps the caller's
     * infoIsHide. For a five-item list and position 2, only index 2 changes before the page is
     * rebound and played.
     */
    override fun getVideoDetail(videoBean: BaseResponse<ClassBean>, position: Int, oldInfoIsHide: Boolean) {
        if(videoBean.data ==null){
            activity?.finish()
            ToastUtil.toast("视频不存在")
            return
        }
        if(position >= mVideoList.size)return
        val bean = videoBean.data!!
        mVideoList.removeAt(position)
        bean.infoIsHide = oldInfoIsHide
        mVideoList.add(position,bean)

        updateFromListUi(position)
    }

    /**
     * With isHide true every attached cover is hidden; otherwise only the current page's cover is
     * hidden and the neighbours show theirs.
     */
    private fun hideThumb(isHide: Boolean = false) {
        for (i in 0 until mViewPager.childCount) {
            val childAt = mViewPager.getChildAt(i) ?: continue
            val holder = childAt.tag as CourseAdapter.ViewHolder
            if (isHide || holder.mPosition == mCurPos) {
                holder.mThumb.visibility = GONE
            } else {
                holder.mThumb.visibility = VISIBLE
            }
        }
    }

    override fun setCurrentPage(position: Int){
        // Jumps without the slide animation.
        mViewPager?.setCurrentItem(position, false)
    }

    /**
     * 展示封面
     */
    fun showThumb() {
        // On a collection page this always runs; elsewhere it returns early once isShow is true.
        if (isShow && !isCollectionPage()) {
            return
        }
        isShow = true
        hideThumb(false)
        mCourseAdapter!!.isHideAll(false)
    }

    //#######################################################concrete the interface##################################################

    /**
     * 返回 - 当前播放视频在列表中的位置
     * @return
     */
    override fun getCurrentScrollPos(): Int {
        // Gives mCurPos only when classData holds lessons, and -1 otherwise.
        if(isFromList()){
            return mCurPos
        }
        return -1
    }

    /**
     * 返回 - 当前视频播放进度
     * @return
     */
    override fun getCurrentProgress(): Int {
        // Seconds played in the lesson's Jzvd player, truncated. Gives 0 once it has been released.
        return ((lessonPlayer()?.currentPositionWhenPlaying ?: 0L) / 1000).toInt()
    }

    /** The Jzvd player of the lesson shown (mCurPos); null while its page is not laid out. */
    internal fun lessonPlayer(): Jzvd? {
        for (i in 0 until mViewPager.childCount) {
            val holder = mViewPager.getChildAt(i).tag as CourseAdapter.ViewHolder
            if (holder.mPosition == mCurPos) return holder.jzVideo
        }
        return null
    }

    /**
     * 返回 - 当前的视频列表
     * @return
     */
    override fun getCurrentData(): List<ClassBean> {
        // Returns the live list that the adapter also reads, so callers see later changes.
        return mVideoList
    }

    override fun getCurrentBean(): ClassBean {
        // Throws if the list is empty or mCurPos is outside it.
        return mVideoList[mCurPos]
    }

    override fun refreshShareCount() {
        refreshShareCount(mCurPos)
    }

    override fun mediaurl(mediaurlBean: MediaurlBean) {
        // The non-cancelable download dialog is shown before the clip at play_url is fetched.
        downLoadVideoDialog?.show()

        DownloadUtil.get().download(
                requireContext(),
                mediaurlBean.play_url,
                createDownloadListener(this)
        )
    }

    /**
     * Rebinds the whole list, points the presenter at the lesson for position, refreshes that
     * page's views if it is attached and then starts it.
     */
    private fun updateFromListUi(position: Int){
        mCourseAdapter?.setmVideoBeans(mVideoList)
        mCourseAdapter?.notifyDataSetChanged()

        mPresenter!!.videoBean = mVideoList[position]
        // comment_id is fixed for the fragment's lifetime, so its popup opens on the first detail
        // reply only.
        if(comment_id != 0 && !mCommentPopOpened){ //从消息跳转过来
            mCommentPopOpened = true
            openCommentPop((mPresenter!!.videoBean!!.course_id.toString()),comment_id)
        }
        // Only the attached child for position is updated; the loop stops at the first match.
        for (i in 0 until mViewPager.childCount) {
            val childAt = mViewPager.getChildAt(i) ?: continue
            val holder = childAt.tag as CourseAdapter.ViewHolder
            if (holder.mPosition != position) {
                continue
            }
            mCourseAdapter?.updateItem(position, holder, false)
            break
        }
        startPlay(position)
    }

    override fun showMessage(message: String) {
        ToastUtil.toast(message)
    }
    /**
     * The loading, kill, index, comment list and generic data callbacks below have empty bodies on
     * this screen.
     */
    override fun hideLoading() {
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
    }

    override fun getIndex(videoBean: BaseResponse<ApiReturnResultBean<VideoBean>>) {
    }

    override fun onComment(list: List<VideoCommentBean>) {
    }

    override fun setData(data: Any?) {
    }

    override fun showLoading() {
    }
    //#######################################################concrete the interface##################################################

    /**
     * 抖音视频详情
     */
    private fun initViewPager() {
        // The adapter is bound to mVideoList itself, so later list edits reach the pager after a
        // notify call.
        mCourseAdapter = CourseAdapter(mVideoList).apply {
            setActivity(requireActivity())
        }
        mViewPager.setAdapter(mCourseAdapter)
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER)
        mCourseAdapter!!.isCollection(isCollectionPage())
        // Time display is hidden when the screen was opened with a non-empty classData list.
        mCourseAdapter!!.isShouldHideTime(isFromList())
        mViewPager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            private var mCurItem = 0
            private var mIsReverseScroll = false //是否往左滑动

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                if (position == mCurItem) {
                    return
                }
                mIsReverseScroll = position < mCurItem
            }

            // Clears any half-typed comment before the page switch.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mPresenter?.clearInputContent()

                // Saves the outgoing page's playback time while mCurPos still points at it;
                // videoStop below records watch time from this value.
                mVideoList[mCurPos].currentPlaybackTime = getCurrentProgress()
                mCourseAdapter?.setCurrentPage(position)

                // Reselecting the same page skips stopping and reloading; it only posts the
                // load-more event when needed.
                if (position == mCurPos) {
                    //刷新：当滑动看收藏时，播放到最后一集需要请求下一页数据，加载更多
                    if (!mRefreshEvent.isNullOrEmpty() && mVideoList.size >= 5 && (mVideoList.size-1) == position) {
                        EventBus.getDefault().post(MessageEvent(mRefreshEvent,RefreshEvent()))
                    }
                    return
                }

                // Arms a log for the outgoing lesson and makes the next playing event restart the
                // stay clock; videoStop then sends the log while mCurPos still names the old
                // lesson.
                mShouldRecordLog = true
                mShouldResetRecordTimes = true
                videoStop()
                isClickDismiss = false

                //刷新：当滑动看收藏时，播放到最后一集需要请求下一页数据，加载更多
                if (!mRefreshEvent.isNullOrEmpty() && mVideoList.size >= 5 && (mVideoList.size-1) == position) {
                    EventBus.getDefault().post(MessageEvent(mRefreshEvent,RefreshEvent()))
                }

                // The bar stays hidden until the new lesson reports its playing event.
                mVideoProgress.visibility = GONE
                mVideoProgress.progress = 0
                // Passing infoIsHide lets getVideoDetail keep the hidden-info choice on the
                // refreshed bean; the reply starts playback of this page.
                mPresenter?.getVideoDetail(mVideoList[position].class_id.toString()+"",false,position,mVideoList[position].infoIsHide)
                refreshFollow(position)

                //当前无网络连接
                if (!MvpUtils.isNetAvailable()) {
                    ToastUtil.toast("网络不给力，请检查网络")
                }

                // A collection host is told the class id of the newly shown lesson.
                if(isCollectionPage()){
                    (activity as CourseCollectionActivity).setVideoId(mVideoList[position].class_id)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Dragging shows the covers and hides the bar; when the pager settles,
                // dealProgress decides again whether the bar shows.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) { //准备滑动
                    showThumb()
                    dealProgress(mViewPager.currentItem, true)
                } else if (state == ViewPager.SCROLL_STATE_IDLE) { //滑动结束
                    dealProgress(mViewPager.currentItem, false)
                }
            }
        })

        mCourseAdapter?.setOnItemClickListener(createItemClickListener(this))

        // Only a CoursePlayActivity host routes its bottom input bar (comment, mention and emoji)
        // to the presenter.
        if(activity is CoursePlayActivity){
            if(mPresenter != null){
                mPresenter.bottomTextView = (activity as CoursePlayActivity).mRichTextView
            }
            (activity as CoursePlayActivity).setOnBottomListener(object : CoursePlayActivity.OnBottomListener{
                override fun onCommenting(textView: TextView) {
                    if(mPresenter != null){
                        mPresenter.showCommenting(requireActivity())
                    }
                }

                override fun onAiTe(textView: TextView) {
                    if(mPresenter != null){
                        mPresenter.showAiTe(requireActivity())
                    }
                }

                override fun onFace() {
                    if(mPresenter != null){
                        mPresenter.showFace(requireActivity())
                    }
                }

            })
        }

        // Any touch on the bottom bar is turned into a tap on the current page's collection
        // button.
        mVideoProgress.setSeekBarTouchListener(object : NoClickSeekBar.SeekBarTouchListener {
            override fun touch(f: Float) {
                setSeekBarEvent()
            }
        })
    }

    /**
     * 打开评论列表页
     */

    internal fun openCommentPop(course_id: String, commentId : Int = 0){
        if(mPresenter != null){
            mPresenter.xPop(requireActivity(), mutableListOf(), this.mVideoList[mCurPos].comments
            ) { mPresenter?.getComment(course_id, 0, "10", "0", false, comment_id) }
        }
    }

    /**
     * 倍速
     */
    internal fun showSpeedSetPopup() {
        for (i in 0 until mViewPager.childCount) {
            val childAt = mViewPager.getChildAt(i) ?: continue
            val holder = childAt.tag as CourseAdapter.ViewHolder
            if (holder.mPosition != mCurPos) {
                continue
            }
            holder.flVideo.tvSpeed.performClick()
            break
        }
    }

    /**
     * 滑动到底
     */
    private fun setSeekBarEvent() {
        for (i in 0 until mViewPager.childCount) {
            val childAt = mViewPager.getChildAt(i) ?: continue
            val holder = childAt.tag as CourseAdapter.ViewHolder
            if (holder.mPosition != mCurPos) {
                continue
            }
            val tiktokBean = mVideoList[mCurPos]
            if (holder.llCollection.visibility == VISIBLE && tiktokBean.course_id != 0) { //已上架
                holder.llCollection.performClick()
            }
            break
        }
    }

    /**
     * 刷新评论数量
     */
    private fun refreshCommentCount(position: Int) {
        for (i in 0 until mViewPager.childCount) {

            val childAt = mViewPager.getChildAt(i) ?: continue
            val holder = childAt.tag as CourseAdapter.ViewHolder
            if (holder.mPosition != position) {
                continue
            }
            holder.comment_num.text = MvpUtils.toNumber(mVideoList[position].comments)
        }
    }

    /**
     * 刷新分享数量
     */
    private fun refreshShareCount(position: Int) {
        for (i in 0 until mViewPager.childCount) {
            val childAt = mViewPager.getChildAt(i) ?: continue
            val holder = childAt.tag as CourseAdapter.ViewHolder
            if (holder.mPosition != position) {
                continue
            }
            holder.show_num.text = MvpUtils.toNumber(mVideoList[position].sharetimes)
        }
    }

    /**
     * 开始播放视频
     * @param position
     */
    internal fun startPlay(position: Int) {

        for (i in 0 until mViewPager.childCount) {
            val childAt: View = mViewPager.getChildAt(i)
            val holder = childAt.tag as CourseAdapter.ViewHolder
            if (holder.mPosition != position) {
                continue
            }

            videoStop()
            // The lesson now playing: the comment sheet, counts and page changes act on it.
            mCurPos = position
            videoPlayJzStart(holder, mVideoList[position])
            return
        }
        // Reached only when no attached page matches position; the video info is then hidden if a
        // hide is pending and has not yet been done once.
        if (mHideVideoInfo && mHideVideoInfoFirst) {
            hideVideoInfo(true)
        }
    }

    /**
     * jiaozi播放器开始播放
     */
    private fun videoPlayJzStart(viewHolder: CourseAdapter.ViewHolder, tiktokBean: ClassBean) {
        Jzvd.releaseAllVideos()

        GlideUtils.getInstance().loadImage(mContext,viewHolder.jzVideo.posterImageView,tiktokBean.class_pic)
        Jzvd.setVideoImageDisplayType(0)

        // Loads the lesson's clip into the page player with an empty title.
        viewHolder.jzVideo.setUp(tiktokBean.class_url, "", 0)
        // The bar, full-screen seek bar and speed choice seek and set the speed of this lesson.
        mVideoProgress.progress = 0
        viewHolder.flVideo.resetSpeed()
        viewHolder.flVideo.setSpeedChangedListener(StartPlaySpeedListener(this))
        viewHolder.flVideo.seekBar.setOnSeekBarChangeListener(StartPlaySeekListener(this, viewHolder))
        mVideoProgress.setOnSeekBarChangeListener(StartPlayProgressListener(this, viewHolder, tiktokBean))
        // The bars follow the lesson every 100 ms.
        mRxTimerUtil.interval(100) { VideoUtils.followJzvd(viewHolder.jzVideo, mVideoProgress, mProgressIsDragging, viewHolder.flVideo) }

        viewHolder.jzVideo.setPlayListener(object : IJzVideoPlayListener {
            override fun onPlayEvent(playEvent: Int) {
                // Event 1 shows the like view, the bar and the thin bar style and starts a stay
                // when one is armed; events 0, 2, 3 and 4 only mark the player as not playing and
                // hide the like view.
                when (playEvent) {
                    1 -> {
                        mJZIsPlaying = true
                        viewHolder.likeview.visibility = View.VISIBLE
                        // Stay time runs from the lesson's first start after a page change.
                        if (mShouldResetRecordTimes) {
                            mLogTime = System.currentTimeMillis()
                            mShouldRecordLog = true
                            mShouldResetRecordTimes = false
                        }
                        if (!mProgressIsDragging) setProgressState(false)
                        mVideoProgress.visibility = VISIBLE
                        viewHolder.play_btn.visibility = View.GONE
                    }
                    0, 2, 3, 4 -> {
                        mJZIsPlaying = false
                        viewHolder.likeview.visibility = View.GONE
                    }
                }
            }
        })

        if (viewHolder.jzVideo != null) {
            // Starts the jiaozi player by a simulated tap; videoStart resumes it only once paused.
            viewHolder.jzVideo.startButton.performClick()
            videoStart()
        }
    }

    /**
     * The big drawable and thumb are used after a tap pause; playback switches back to the thin
     * bar with a transparent thumb.
     */
    internal fun setProgressState(isBig: Boolean) {
        if (isBig) {
            mVideoProgress.setProgressDrawableTiled(resources.getDrawable(R.drawable.progress_bar_big))
            mVideoProgress.thumb = resources.getDrawable(R.drawable.bg_progress_thumb_big)
        } else {
            mVideoProgress.setProgressDrawableTiled(resources.getDrawable(R.drawable.progress_bar))
            mVideoProgress.thumb = resources.getDrawable(R.drawable.bg_progress_thumb_transparent)
        }
    }

    /**
     * 处理底部播放进度条
     *
     * @param position
     */
    private fun dealProgress(position: Int, isHide: Boolean) {
        for (i in 0 until mViewPager.childCount) {
            val childAt = mViewPager.getChildAt(i) ?: continue
            val holder = childAt.tag as CourseAdapter.ViewHolder
            if (holder.mPosition != position) {
                continue
            }
            if (isHide) {
                mVideoProgress.visibility = GONE
            } else {
                //有播放地址且已解锁时才展示进度条
                if (mVideoList[position].class_url.isNotEmpty() && mVideoList[position].is_lock == 2) {
                    //腾讯视频要去除黑边高度
                    if (holder.jzVideo.textureView?.currentVideoWidth != 0) {
                        mVideoProgress.visibility = VISIBLE
                    }
                } else {
                    mVideoProgress.visibility = GONE
                }
            }
        }
    }

    /**
     * 初始化腾讯播放器
     */
    private fun initVideoEngine() {
        // The Tencent player and its view are made here and linked; looping means a clip started
        // on it repeats.
        mPlayerView = TXCloudVideoView(mContext)//创建player view

        mVodPlayer = TXVodPlayer(mContext)//创建player
        mVodPlayer!!.setPlayerView(mPlayerView)//关联playerView
        mVodPlayer!!.setLoop(true)
    }

    override fun onPause() {
        // Pauses before the base class handles the pause.
        videoPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // All Jzvd players and the Tencent engine are released when the fragment is destroyed.
        Jzvd.releaseAllVideos()
        releaseTcVideoEngine()
    }

    /**
     * 释放Engine
     */
    private fun releaseTcVideoEngine() {
        // Stops the Tencent player and clears its view before dropping both references.
        mVodPlayer?.stopPlay(true) // true是清除最后一帧画面
        mPlayerView?.onDestroy()
        mVodPlayer = null
        mPlayerView = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The bars' 100 ms timer holds this view's player; a lesson started again sets a new one.
        mRxTimerUtil.cancel()
        // Stops event delivery once the view is gone.
        EventBus.getDefault().unregister(this)
    }

    override fun onStop() {
        // Marks the page hidden first, so a dialog shown later in the stop stays away.
        mIsVisibleToUser = false
        videoPause()
        super.onStop()
        //点微信分享后离开页面
        if (mShareWxStayBefore) {
            mShareWxStay = true
        }
        // Set on every stop.
        isStop = true
    }

    override fun onResume() {
        mIsVisibleToUser = true
        // mIsVisibleToUser was just set, so only the parent flag decides; with the parent hidden,
        // playback resumes only for a class_id entry.
        if (mIsVisibleToUser && mParentIsVisibleToUser) {
            videoStart()
        } else {
            if (!class_id.isNullOrEmpty()) {
                videoStart()
            }
        }
        super.onResume()
        // A share counts only after a stop and a resume, and only when the presenter holds a
        // lesson; both flags are then cleared.
        if (mShareWxStayBefore && mShareWxStay) { //分享成功
            if (mPresenter!!.videoBean != null) {
                if(mPresenter != null){
                    mPresenter.videoIncShareCount(mPresenter.videoBean!!.course_id.toString(),mPresenter.videoBean!!.class_id.toString())
                }
            }
            mShareWxStayBefore = false
            mShareWxStay = false
        }
    }

    fun videoStart() {
        // Only a paused player is resumed; a class_id entry resumes at once, otherwise only while
        // this fragment is visible.
        if (lessonPlayer()?.state == Jzvd.STATE_PAUSE) {
            if (!class_id.isNullOrEmpty()) { //列表进入的，不需要任何判断
                Jzvd.goOnPlayOnResume()
            } else {
                if (mIsVisibleToUser) { //需要判断页面的可见性
                    Jzvd.goOnPlayOnResume()
                }
            }
        }
    }

    fun videoPause() {
        // Nothing happens when the current page is not attached.
        val player = lessonPlayer()
        if (player != null) {
            // Only a playing one is paused, so a second pause keeps the state the resume restores.
            if (player.state == Jzvd.STATE_PLAYING) Jzvd.goOnPlayOnPause()
            afterPause()
        }
    }

    /**
     * A pause caused by a tap shows the play button and the big bar style once, then clears the
     * tap flag; any pause sets the pause icon to its replay image.
     */
    private fun afterPause() {
        for (i in 0 until mViewPager.childCount) {
            val childAt: View = mViewPager.getChildAt(i)
            val holder = childAt.tag as CourseAdapter.ViewHolder
            if (holder.mPosition != mCurPos) {
                continue
            }
            if (mIsClickPause) {
                holder.play_btn.visibility = VISIBLE
                mIsClickPause = false
                setProgressState(true)
            }
            holder.flVideo.ivPause.setImageResource(R.drawable.ic_replay_start)
            break
        }
    }

    fun videoStop() {
        // With the Tencent player present, the current page gets its cover back, loses its play
        // button and big progress view, and has its stay sent without a listener.
        if (mVodPlayer != null) {
            mVodPlayer!!.stopPlay(true) // true是清除最后一帧画面
            for (i in 0 until mViewPager.childCount) {
                val childAt: View = mViewPager.getChildAt(i)
                val holder = childAt.tag as CourseAdapter.ViewHolder
                if (holder.mPosition != mCurPos) {
                    continue
                }
                holder.play_btn.visibility = View.GONE
                holder.flProgressBig.visibility = View.GONE
                holder.mThumb.visibility = VISIBLE
                recordTimes(null) //停止视频记录
                break
            }
        }
        // Released after the log, which reads the lesson's length from the playing Jzvd.
        Jzvd.releaseAllVideos()
    }

    /**
     * The touch area is grown after layout, so the child's hit rect is known. With
     * expandTouchWidth 20 a 100 by 40 view gets a 140 by 80 area; a parent keeps one delegate, so
     * a later call on a sibling replaces it.
     */
    fun setTouchDelegate(view: View, expandTouchWidth: Int) {
        val parent = view.parent as View
        parent.post {
            val bounds = Rect()   //蓝色部分的边界(button+margin)
            view.isEnabled = true
            view.getHitRect(bounds) //获得child的targetVisibility

            bounds.left -= expandTouchWidth
            bounds.top -= expandTouchWidth
            bounds.right += expandTouchWidth
            bounds.bottom += expandTouchWidth

            //TouchDelegate类以黄色扩展区域的形式，将事件转化到内部button，只能传递一个view
            val touchDelegate = TouchDelegate(bounds, view)
            if (View::class.java!!.isInstance(view.parent)) {
                (view.parent as View).touchDelegate = touchDelegate
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<FollowEvent>) {
        if ("refresh_page_follow_event" == event.type) {
            if(event.content == null)return
            refreshList(event.content!!.user_id.toInt(),event.content!!.type.toInt())
            refreshFollow(mCurPos)
        }
    }

    /**
     * 视频播放进度处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealProgress(event: MessageEvent<CourseProgressEvent>) {
        // Only events tagged with the current item's ids are handled. For course 12 and class 34
        // the type must be "video_collection_back_progress_12_34". Ignored while mCurPos has no item.
        if (mCurPos !in mVideoList.indices) return
        val collectEvent = "video_collection_back_progress_${mVideoList[mCurPos].course_id}_${mVideoList[mCurPos].class_id}"
        if (collectEvent == event.type && event.content != null) {
            if(event.content!!.class_id == mVideoList[mCurPos].class_id){
                // Only a lesson whose clip is loaded seeks (a locked lesson's player has none).
                val player = lessonPlayer()
                if (player?.state == Jzvd.STATE_PLAYING || player?.state == Jzvd.STATE_PAUSE) {
                    player?.mediaInterface?.seekTo(event.content!!.progress * 1000L)
                }
            }

        }
    }

    /**
     * Every lesson whose author has user_id gets the new follow value.
     */
    private fun refreshList(user_id: Int, type: Int) {
        for(bean in mVideoList){
            if(bean.user_info.user_id == user_id){
                bean.user_info.is_follow = type
            }
        }
    }

    /**
     * 刷新关注状态
     */
    private fun refreshFollow(position: Int) {
        // The follow button is hidden when the author is followed (value 1) or is the logged-in
        // user.
        for (i in 0 until mViewPager.childCount) {
            val childAt = mViewPager.getChildAt(i) ?: continue
            val holder = childAt.tag as CourseAdapter.ViewHolder
            if (holder.mPosition != position) {
                continue
            }
            val viewHolder = holder
            if (mVideoList[position].user_info.is_follow == 1 ||
                    SPULoginUtil.getUserInfo()?.user_id == mVideoList[position].user_info.user_id.toString()) {
                viewHolder.follow.visibility = GONE
            } else {
                viewHolder.follow.visibility = VISIBLE
            }
        }
    }

    /**
     * 停止播放时 - 获取本次观看时长，并发送观看记录
     */
    override fun recordTimes(recordTimeListener: RecordTimeListener?) {
        if (mVideoList.isEmpty())
            return
        // Nothing new to log: the listener is still told, so a caller waiting on it (back) goes on.
        if (!mShouldRecordLog) {
            recordTimeListener?.onRecordFail()
            return
        }
        // Stay time in milliseconds since the current lesson's first playing event.
        var stayTimes = System.currentTimeMillis() - mLogTime//毫秒
        LogUtils.debugInfo("videoLog---------------stayTimes===$stayTimes")
        // Stays of one second or less are not sent and count as a failure for the listener.
        if (stayTimes > 1000) {
            mShouldRecordLog = false
            //观看的视频所属课程的id
            val materialId = mVideoList[mCurPos].course_id
            //当前播放时间点
            var curProgress = mVideoList[mCurPos].currentPlaybackTime
            // A saved time of 0 falls back to the player's live position.
            if (curProgress == 0) {
                curProgress = getCurrentProgress()
                if (curProgress == -1) { //视频没加载出来之前，返回-1
                    recordTimeListener?.onRecordFail()
                    return
                }
            }
            //持续时间
            val duration = ((lessonPlayer()?.duration ?: 0L) / 1000).toInt()
            // A stay shorter than duration is sent in seconds (5000 becomes 5). Otherwise duration
            // is sent unchanged.
            if (stayTimes / 1000 < duration) {
                stayTimes /= 1000
            } else {
                stayTimes = duration.toLong()
            }
            if(mPresenter != null){
                mPresenter.recordVideoLog(materialId.toString(), mVideoList[mCurPos].class_id.toString(), stayTimes.toString(), duration.toString(), curProgress.toString(), recordTimeListener)
            }
            LogUtils.debugInfo("videoLog---------------logTime=$stayTimes--speed=$stayTimes")
        } else {
            recordTimeListener?.onRecordFail()
        }
    }

    /**
     * Nothing opens when the list is empty.
     */
    fun openUserHome(){
        if(mVideoList.isNotEmpty()){
            UserHomeActivity.show(activity,mVideoList[mCurPos].user_info.user_id.toString())
        }
    }

    private fun isCollectionPage(): Boolean{
        // True only when the host activity is a CourseCollectionActivity.
        return activity is CourseCollectionActivity
    }

    /**
     * True until the first show of the video info, which moves the content without animation.
     */
    private var mHideVideoInfoFirst = true

    private fun hideVideoInfo(isHide: Boolean) {
        // Repeating the current state does nothing once the first show is done.
        if (mHideVideoInfo == isHide && !mHideVideoInfoFirst) return
        mHideVideoInfo = isHide


        // Hiding calls setTextureViewParams with false and asks the adapter to hide the page's
        // elements; showing calls it with true and restores the elements unless infoIsHide is set
        // on the lesson.
        for (i in 0 until mViewPager.childCount) {
            val childAt = mViewPager.getChildAt(i) ?: continue
            val holder = childAt.tag as CourseAdapter.ViewHolder
            if (holder.mPosition != mCurPos) {
                continue
            }
            val viewHolder = holder
            if (isHide) {
                setTextureViewParams(viewHolder.clContent, false)
                mCourseAdapter?.hideVideoElement(viewHolder, mVideoList[mCurPos])
            } else { //播放
                setTextureViewParams(viewHolder.clContent, true)
                if (!mVideoList[mCurPos].infoIsHide) { //不为后台设置的隐藏按钮时可用
                    mCourseAdapter?.showVideoElement(viewHolder, mVideoList[mCurPos])
                }
            }
        }
    }

    /**
     * 144 dp in pixels, the distance the content is moved by.
     */
    private val mMove = MvpUtils.dip2px(144f)

    /**
     * With hide true the top corners lose their 16 dp rounding and the offset animates from mMove
     * to 0; with false the corners are rounded and the offset moves to mMove.
     */
    private fun setTextureViewParams(content: ConstraintLayout, hide: Boolean) {
        (content as RadiusConstraintLayout).setLeftTopRadius(if (hide) 0 else MvpUtils.dip2px(16f))
        content.setRightTopRadius(if (hide) 0 else MvpUtils.dip2px(16f))
        if (hide) {
            handleTextureViewAniHide(content)
        } else {
            handleTextureViewAniShow(content)
        }
    }

    private fun handleTextureViewAniHide(content: ConstraintLayout) {
        // Runs for 300 ms; each frame is applied by the listener from createHideAniUpdateListener.
        val animator = ValueAnimator.ofInt(mMove, 0)
        animator.duration = 300

        animator.addUpdateListener(createHideAniUpdateListener(content))

        animator.start()
    }

    private fun handleTextureViewAniShow(content: ConstraintLayout) {
        // The first show sets the margins at once, moving the content down by mMove, marks the
        // first lesson's info as shown and ends the first-show state; later shows animate over 300
        // ms.
        if (mHideVideoInfoFirst) { //第一次展示userInfo
            val layoutParams = content.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = mMove
            layoutParams.bottomMargin = -mMove
            content.layoutParams = layoutParams
            mVideoList[0].infoIsHide = false
            mHideVideoInfoFirst = false
        } else {
            val animator = ValueAnimator.ofInt(0, mMove)
            animator.duration = 300

            animator.addUpdateListener(createShowAniUpdateListener(content))
            animator.start()
        }
    }

    /**
     * 订单支付成功，更新状态
     * 1.大于第一个视频：需要更新全部状态，暂时做不到，直接刷新
     * 2.如果是第一个，类型未0不能实时更新，直接更新第一个状态为可播放
     * 3.取消蒙板
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: MessageEvent<CoursePaySuccessEvent>) {
        // The current lesson is reloaded when mCurPos is inside the list, then every lesson is
        // unlocked locally.
        if ("refresh_page_course_pay_list" == event.type) {
            if (mCurPos < mVideoList.size) { //类型为0时，直接更新courseBean无法更新播放状态
                mPresenter?.getVideoDetail(mVideoList[mCurPos].class_id.toString(), false, mCurPos)
            }
            updateLockState()
        }
    }

    /**
     * 更新锁的状态
     */
    private fun updateLockState() {
        // Lock covers on attached pages are hidden and each lesson gets is_lock 2, which
        // dealProgress treats as playable.
        for (i in 0 until mViewPager.childCount) {
            val childAt = mViewPager.getChildAt(i) ?: continue
            val holder = childAt.tag as CourseAdapter.ViewHolder
            holder.rlLock.visibility = GONE
        }
        for (i in mVideoList.indices) {
            mVideoList[i].is_lock = 2
        }
        mCourseAdapter!!.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealCollectEvent(event: MessageEvent<CourseCollectEvent>) {
        // A collect change updates the host's collect state, then each lesson of the same
        // course_id.
        if ("refresh_course_collect_event" == event.type) {
            if(event.content == null)return
            if(activity is CourseCollectionActivity){
                (activity as CourseCollectionActivity).updateCollectState(event.content!!.is_collect)
            }
            for(i in 0 until mVideoList.size){
                val course_id = mVideoList[i].course_id
                if(course_id == event.content!!.course_id){
                    mVideoList[i].is_collect = event.content!!.is_collect
                }
            }

            // The attached child whose holder has position mCurPos is updated. Nothing happens
            // when no such child is attached.
            for (i in 0 until mViewPager.childCount) {
                val childAt = mViewPager.getChildAt(i) ?: continue
                val holder = childAt.tag as CourseAdapter.ViewHolder
                if (holder.mPosition != mCurPos) continue
                CourseClickUtils.updateCollectState(holder.keep,holder.keep_num,mVideoList[mCurPos])
                break
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginBackEvent>) {
        // An event without content is ignored; otherwise the current lesson is reloaded so its
        // state follows the new login.
        if ("user_login_success_back" == event.type) {
            //登录回调，刷新当前页面
            if(event.content == null)return
            if(mCurPos < mVideoList.size){
                //刷新
                mPresenter?.getVideoDetail(mVideoList[mCurPos].class_id.toString(), false, mCurPos)
            }
        }
    }

    companion object {

        /**
         * Every argument is stored, defaults included; an empty class_id keeps the status bar and
         * allows pull-to-refresh.
         */
        fun newInstance(class_id: String = "",clickPosition: Int = 0, commentId: Int = 0, progress: Int = 0,refresh_event: String = ""): CourseCollectionFragmentByTc {
            val fragment = CourseCollectionFragmentByTc()
            val bundle = Bundle()
            bundle.putString("class_id", class_id)
            bundle.putInt("clickPosition",clickPosition)
            bundle.putInt("comment_id",commentId)
            bundle.putInt("progress",progress)
            bundle.putString("refresh_event",refresh_event)
            fragment.arguments = bundle
            return fragment
        }
    }

}
