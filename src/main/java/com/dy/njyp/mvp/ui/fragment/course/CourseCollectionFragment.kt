/*
 * Plays a vertically paged list of course videos through one TTVideoEngine and one TextureView
 * that are moved from page to page. initData fills mVideoList from the supplied class list, binds
 * CourseAdapter to the VerticalViewPager and asks the presenter for the clicked entry's details.
 * The presenter answers through getVideoDetail, which replaces that entry and calls
 * updateFromListUi and then startPlay; startPlay mounts the texture view in the matching page and
 * rewires the engine and both seek bars. Selecting a new page stops the engine and requests that
 * page's details, so playback only starts once the reply arrives. EventBus handlers, registered in
 * initData and unregistered in onDestroyView, keep collect, follow, lock and progress state in
 * step, while lifecycle callbacks pause, resume and finally release the engine.
 */
package com.dy.njyp.mvp.ui.fragment.course

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.TouchDelegate
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.dy.njyp.R
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.di.component.DaggerCourseComponent
import com.dy.njyp.di.module.CourseModule
import com.dy.njyp.listener.RecordTimeListener
import com.dy.njyp.listener.SpeedChangedListener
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
import com.dy.njyp.widget.NoClickSeekBar
import com.dy.njyp.widget.RadiusConstraintLayout
import com.dy.njyp.widget.VerticalViewPager
import com.dy.njyp.widget.VideoTranscodingCustomDialog
import com.dy.njyp.widget.dialog.DownLoadVideoDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.ss.ttm.player.PlaybackParams
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoEngineSimpleCallback
import com.dalrivio.vebase.model.RefreshEvent

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 课程收藏视频播放fragment
 */
class CourseCollectionFragment :
    BaseFragment<CoursePresenter>(),
    CourseContract.View,
    CourseCollectionFragmentImpl {


    /**
     * The single engine for every page. initVideoEngine creates it, startPlay rebinds its surface
     * and callback for each page, and onDestroy releases it and sets it to null, so every later
     * call goes through a null check.
     */
    internal var ttVideoEngine: TTVideoEngine? = null
    /**
     * When this argument is non-empty, pull-to-refresh is blocked, needStatus returns false, and
     * videoStart plays without checking mIsVisibleToUser.
     */
    private val class_id: String? by lazy { arguments?.getString("class_id") }
    /**
     * Read from the arguments in initData before handleData uses it as the first page to show and
     * play.
     */
    private var clickPosition: Int = 0
    /**
     * Computed once on first access. handleData copies it into mVideoList, and isFromList treats a
     * null or empty result as not coming from a list.
     */
    private val classData: MutableList<ClassBean>? by lazy { ClassDataSupplier() }
    /**
     * Falls back to 0 when the arguments or the key are missing.
     */
    private val comment_id: Int by lazy { arguments?.getInt("comment_id", 0) ?: 0 }
    /**
     * Set once the comment popup has opened, so later detail replies for any page never reopen it.
     */
    private var mCommentPopOpened = false
    /**
     * Event type posted with a RefreshEvent when the last page is reached. When it is null or
     * empty, no such event is posted.
     */
    private val mRefreshEvent: String? by lazy { arguments?.getString("refresh_event", "") }

    /**
     * Built in initViewPager over the same mVideoList instance, so in-place changes to the list
     * only need a notifyDataSetChanged.
     */
    internal var mCourseAdapter: CourseAdapter? = null
    /**
     * Index of the page whose video is mounted. Only startPlay changes it, so between a page swipe
     * and the detail reply it still points at the previous page.
     */
    private var mCurPos: Int = 0
    /**
     * Backs the adapter. getVideoDetail replaces single entries in place, and setVideoData appends
     * to it.
     */
    private var mVideoList: MutableList<ClassBean> = ArrayList()
    /**
     * Set back to true whenever a different page is selected.
     */
    internal var mShouldResetRecordTimes = true
    /**
     * Set to true on each page change and to false once recordTimes sends a log.
     */
    private var mShouldRecordLog = true
    /**
     * Cancelled before each new playback in startPlay and again in onDestroy.
     */
    internal var mRxTimerUtil: RxTimerUtil? = RxTimerUtil.instance()
    /**
     * Time of the last onPrepare. recordTimes subtracts it from the current time to get the stay
     * time in milliseconds.
     */
    internal var mLogTime: Long = 0
    /**
     * While true, showVideoStateDialog does nothing. onPageSelected clears it for every newly
     * selected page.
     */
    internal var isClickDismiss = false
    /**
     * Consumed in onPrepare: if it is set, the page's pause button is clicked once and the flag is
     * cleared.
     */
    internal var mIsClickPause: Boolean = false
    /**
     * Created on demand. Its dismiss listener nulls this field, so the next showVideoStateDialog
     * builds a fresh dialog.
     */
    private var customDialog: VideoTranscodingCustomDialog? = null

    internal var downLoadVideoDialog: DownLoadVideoDialog? = null
    /**
     * Set by refreshData before it asks the presenter for new videos.
     */
    private var mRestLoad: Boolean = false
    /**
     * Together with mShareWxStayBefore this forms two steps. onStop turns a pending share into
     * mShareWxStay, and onResume counts the share only when both flags are set, then clears both.
     */
    private var mShareWxStay: Boolean = false
    internal var mShareWxStayBefore = false

    /**
     * Set in onStop.
     */
    private var isStop: Boolean = false

    /**
     * True only when no class_id argument was given.
     */
    override fun needStatus(): Boolean? {
        return class_id.isNullOrEmpty()
    }

    /**
     * startPlay moves mTextureView into each page, so the texture view must exist before the first
     * detail reply arrives.
     */
    override fun needTextureView(): Boolean? {
        return true
    }

    /**
     * Injects mPresenter with this fragment as the module's view. It has to run before initData,
     * because everything there calls into mPresenter.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCourseComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .courseModule(CourseModule(this))
            .build()
            .inject(this)
    }

    /**
     * The order matters: the engine must exist before the pager, and the pager and adapter must
     * exist before handleData moves to clickPosition and requests details.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // EventBus refuses a second registration of the same subscriber, so registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // getInt supplies 0 for a missing key, and the !! only throws when the fragment has no
        // arguments at all.
        mProgress = arguments?.getInt("progress", 0)!!
        clickPosition = arguments?.getInt("clickPosition", 0)!!

        initVideoEngine()
        initViewPager()
        handleData()

        initUploadVideoDialog()
        initRefresh()

        // Keeps the bottom progress bar drawn above the pager pages that share its parent.
        requireView().findViewById<NoClickSeekBar>(R.id.mVideoProgress).bringToFront()
    }

    /**
     * Example: with clickPosition 3 the adapter and pager both move to item 3, and the details
     * requested for class_id later replace mVideoList[3] and start playback there.
     */
    private fun handleData() {

        mVideoList.addAll(classData!!)
        mCurPos = clickPosition
        mCourseAdapter?.setCurrentPage(clickPosition)

        mCourseAdapter?.notifyDataSetChanged()
        requireView().findViewById<VerticalViewPager>(R.id.mViewPager)?.setCurrentItem(clickPosition)
        //请求视频详情
        mPresenter?.getVideoDetail(class_id!!, false, clickPosition)

    }

    /**
     * Appends new entries and refreshes the adapter. An empty list is ignored, and playback is not
     * restarted.
     */
    override fun setVideoData(videoData: List<ClassBean>) {
        if (videoData.isEmpty()) return
        mVideoList.addAll(videoData)
        mCourseAdapter?.notifyDataSetChanged()
    }


    /**
     * Load-more is turned off both in the layout and in the boundary decider, so only
     * pull-to-refresh remains.
     */
    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setScrollBoundaryDecider(object : ScrollBoundaryDecider {

                override fun canRefresh(content: View?): Boolean {
                    // Refresh is allowed only on the first page and only when the fragment was not
                    // opened for a specific class_id.
                    return mCurPos == 0 && class_id.isNullOrEmpty()
                }

                override fun canLoadMore(content: View?): Boolean {
                    return false
                }

            })

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    refreshData()
                }
            })
    }

    /**
     * Marks the reload before sending the request to the presenter.
     */
    private fun refreshData() {
        mRestLoad = true
        mPresenter?.getHomeUservideo()
    }


    /**
     * 更新收藏显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealCollectEvent(event: MessageEvent<CourseCollectEvent>) {
        // The host activity's collect button is updated first, then every entry of the same
        // course, because several classes can share one course_id. Last, only the on-screen views
        // of the current page are restyled.
        if ("refresh_course_collect_event" == event.type && event.content != null) {
            if (activity is CourseCollectionActivity) {
                (activity as CourseCollectionActivity).updateCollectState(event.content!!.is_collect)
            }
            //改变列表收藏状态
            for (i in mVideoList.indices) {
                val course_id = mVideoList[i].course_id
                // Entries are only matched when the event carries a course_id.
                if (event.content!!.course_id != null && course_id == event.content!!.course_id) {
                    mVideoList[i].is_collect = event.content!!.is_collect
                }
            }
            //按页面位置查找当前显示的条目
            val pager = requireView().findViewById<VerticalViewPager>(R.id.mViewPager)
            // Pager children are the instantiated page views. Each tag holds its ViewHolder, and
            // mPosition identifies which list entry it shows.
            for (i in 0 until pager.childCount) {
                val view = pager.getChildAt(i)
                if (view != null) {
                    val viewHolder = view.tag as CourseAdapter.ViewHolder
                    if (viewHolder.mPosition == mCurPos) {
                        CourseClickUtils.updateCollectState(
                            viewHolder.keep,
                            viewHolder.keep_num,
                            mVideoList[mCurPos]
                        )
                    }
                }
            }
        }
    }

    /**
     * 登录回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginBackEvent>) {
        // After login, the current page's details are fetched again. The bounds check skips this
        // when the list is empty or shorter than mCurPos.
        if ("user_login_success_back" == event.type && event.content != null) {

            // The reply arrives in getVideoDetail, which rebinds the page and restarts its
            // playback.
            if (mCurPos < mVideoList.size) {
                mPresenter?.getVideoDetail(
                    mVideoList[mCurPos].class_id.toString(),
                    false,
                    mCurPos
                )
            }
        }
    }

    /**
     * The dialog is built once per initData and cannot be cancelled by the user. mediaurl shows it
     * before each download starts.
     */
    private fun initUploadVideoDialog() {
        downLoadVideoDialog =
            DownLoadVideoDialog(requireContext(), R.style.CustomConfirmDialog)
        downLoadVideoDialog!!.onCreate(null)
        downLoadVideoDialog?.setCancelable(false)
    }

    /**
     * Called from the engine's load-state callback. The dialog only appears when it is not already
     * showing, was not dismissed by a click, and both this fragment and its parent are visible.
     */
    fun showVideoStateDialog() {
        if (customDialog == null) {
            customDialog = VideoTranscodingCustomDialog(
                requireContext(),
                "转码中", R.drawable.ic_loading
            )
            customDialog?.setOnDismissListener { customDialog = null }
        }
        if (customDialog != null && !customDialog!!.isShowing && !isClickDismiss && mIsVisibleToUser && mParentIsVisibleToUser) {
            customDialog!!.show()
        }
    }

    /**
     * Dismisses only when the dialog is showing, so it is harmless to call from onDestroy or from
     * repeated load states.
     */
    fun disMissVideoStateDialog() {
        if (customDialog != null && customDialog!!.isShowing) {
            customDialog?.dismiss()
        }
    }

    /**
     * 获取最新的视频详情并刷新对应页面
     */
    override fun getVideoDetail(
        videoBean: BaseResponse<ClassBean>,
        position: Int,
        oldInfoIsHide: Boolean
    ) {

        // A reply without data closes the whole host activity.
        if (videoBean.data == null) {
            activity?.finish()
            ToastUtil.toast("视频不存在")
            return
        }
        // Replies for positions the list no longer has are dropped. With 5 entries, position 5 is
        // ignored and position 2 is replaced.
        if (position >= mVideoList.size) {
            return
        }
        val bean = (videoBean.data as ClassBean)
        mVideoList.removeAt(position)
        // The caller passes the info-hidden state of the entry being replaced, so the fresh bean
        // keeps how its page looked.
        bean.infoIsHide = oldInfoIsHide
        mVideoList.add(position, bean)
        updateFromListUi(position)
    }

    /**
     * True when the supplied class list has entries. It decides getCurrentScrollPos and whether
     * the adapter hides the time display.
     */
    private fun isFromList(): Boolean {
        return classData != null && classData!!.isNotEmpty()
    }

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_course_collection
    }

    override fun refreshCommentCount() {
        refreshCommentCount(mCurPos)
    }

    /**
     * With isHide true every page's thumbnail is hidden. Otherwise only the current page's is
     * hidden and the others are shown: with mCurPos 2, holder 2 goes GONE while holders 1 and 3
     * become VISIBLE.
     */
    private fun hideThumb(isHide: Boolean = false) {
        for (i in 0 until requireView().findViewById<VerticalViewPager>(R.id.mViewPager).childCount) {
            val childAt = requireView().findViewById<VerticalViewPager>(R.id.mViewPager).getChildAt(i)
            if (childAt != null) {
                val viewHolder = childAt.tag as CourseAdapter.ViewHolder

                if (isHide || viewHolder.mPosition == mCurPos) {
                    viewHolder.mThumb.visibility = View.GONE
                } else if (viewHolder.mPosition != mCurPos) {
                    viewHolder.mThumb.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Jumps without animation. The page-change listener still runs onPageSelected, which stops
     * playback and requests the new page's details.
     */
    override fun setCurrentPage(position: Int) {
        requireView().findViewById<VerticalViewPager>(R.id.mViewPager)
            ?.setCurrentItem(position, false)
    }

    /**
     * Set by showThumb. Once it is true, showThumb does nothing outside CourseCollectionActivity
     * until setShow resets it.
     */
    private var isShow: Boolean = false

    fun isShow(): Boolean = isShow

    fun setShow(isShow: Boolean) {
        this.isShow = isShow
    }

    /**
     * Runs whenever a drag starts, restoring the thumbnails and the adapter's hidden elements.
     */
    fun showThumb() {
        if (isShow && !isCollectionPage()) {
            return
        }
        isShow = true
        hideThumb(false)
        mCourseAdapter!!.isHideAll(false)
    }

    /**
     * Returns -1 when the fragment was not given a class list.
     */
    override fun getCurrentScrollPos(): Int {
        if (isFromList()) {
            return mCurPos
        }
        return -1
    }

    /**
     * Playback position of the engine, or 0 after the engine has been released.
     */
    override fun getCurrentProgress(): Int {
        return ttVideoEngine?.currentPlaybackTime ?: 0
    }

    /**
     * Returns the live list, not a copy.
     */
    override fun getCurrentData(): MutableList<ClassBean> {
        return mVideoList
    }

    /**
     * Throws when mVideoList is empty.
     */
    override fun getCurrentBean(): ClassBean {
        return mVideoList[mCurPos]

    }

    override fun refreshShareCount() {
        refreshShareCount(mCurPos)
    }

    /**
     * Shows the blocking download dialog first, then starts downloading play_url with a listener
     * that holds this fragment.
     */
    override fun mediaurl(mediaurlBean: MediaurlBean) {
        downLoadVideoDialog?.show()

        DownloadUtil.get().download(requireContext(),
            mediaurlBean.play_url, MediaurlDownloadLisntner(this))
    }

    /**
     * Hands the updated list to the adapter and makes the replaced bean the presenter's current
     * video, which later share counting reads in onResume.
     */
    private fun updateFromListUi(position: Int) {
        mCourseAdapter?.setmVideoBeans(mVideoList)
        mCourseAdapter?.notifyDataSetChanged()
        mPresenter!!.videoBean = mVideoList[position]
        // A nonzero comment_id argument opens the comment popup on the first detail refresh that
        // reaches this point.
        if (comment_id != 0 && !mCommentPopOpened) {
            mCommentPopOpened = true
            openCommentPop(mPresenter!!.videoBean!!.course_id.toString(), comment_id)
        }
        // Only the page view bound to position is redrawn here. Other pages are left as they are.
        for (i in 0 until requireView().findViewById<VerticalViewPager>(R.id.mViewPager).childCount) {
            val childAt =
                requireView().findViewById<VerticalViewPager>(R.id.mViewPager).getChildAt(i)
            if (childAt != null) {
                val viewHolder = childAt.tag as CourseAdapter.ViewHolder

                if (viewHolder.mPosition == position) {
                    mCourseAdapter?.updateItem(position, viewHolder, false)
                    break
                }
            }
        }

        // Playback starts only after the page has been rebound with fresh details.
        startPlay(position)
    }


    /**
     * The contract's loading, finish and generic data callbacks do nothing in this view.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showMessage(message: String) {
        ToastUtil.toast(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
    }

    override fun setData(data: Any?) {
    }

    /**
     * The adapter shares mVideoList. Its collection and hide-time flags are fixed here from the
     * host activity type and from isFromList.
     */
    private fun initViewPager() {
        mCourseAdapter = CourseAdapter(mVideoList)
        mCourseAdapter!!.setActivity(requireActivity())
        requireView().findViewById<VerticalViewPager>(R.id.mViewPager).setAdapter(mCourseAdapter)
        requireView().findViewById<VerticalViewPager>(R.id.mViewPager)
            .overScrollMode = View.OVER_SCROLL_NEVER
        mCourseAdapter!!.isCollection(isCollectionPage())
        mCourseAdapter!!.isShouldHideTime(isFromList())
        requireView().findViewById<VerticalViewPager>(R.id.mViewPager)
            .setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                private var mCurItem = 0
                private var mIsReverseScroll = false
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    if (position == mCurItem) {
                        return
                    }
                    mIsReverseScroll = position < mCurItem
                }

                // Runs before mCurPos moves, so the first step saves the playback time of the page
                // being left, which recordTimes reads later.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    mPresenter?.clearInputContent()
                    //记录当前视频的播放进度
                    mVideoList[mCurPos].currentPlaybackTime = ttVideoEngine?.currentPlaybackTime!!

                    mCourseAdapter?.setCurrentPage(position)
                    // Reselecting the playing page only checks the load-more condition and leaves
                    // playback running.
                    if (position == mCurPos) {
                        //自动加载更多
                        if (!mRefreshEvent.isNullOrEmpty() && mVideoList.size >= 5 && mVideoList.size - 1 == position)
                            // Example: with a refresh event set, a list of 6 posts it on reaching
                            // page 5, while a list of 4 never posts it.
                            EventBus.getDefault()
                                .post(MessageEvent(mRefreshEvent, RefreshEvent()))
                        return
                    }
                    mShouldRecordLog = true
                    mShouldResetRecordTimes = true
                    // Stops the previous video right away, because the next one only starts once
                    // its detail reply reaches startPlay.
                    videoStop()
                    isClickDismiss = false

                    //自动加载更多
                    if (!mRefreshEvent.isNullOrEmpty() && mVideoList.size >= 5 && mVideoList.size - 1 == position)
                        EventBus.getDefault().post(MessageEvent(mRefreshEvent, RefreshEvent()))

                    requireView().findViewById<NoClickSeekBar>(R.id.mVideoProgress).visibility =
                        View.GONE
                    requireView().findViewById<NoClickSeekBar>(R.id.mVideoProgress).progress = 0

                    // Passing infoIsHide lets getVideoDetail carry the page's info visibility over
                    // to the fresh bean.
                    mPresenter?.getVideoDetail(
                        mVideoList[position].class_id.toString(),
                        false,
                        position,
                        mVideoList[position].infoIsHide
                    )

                    refreshFollow(position)
                    // The toast is only a notice. The detail request above has already been sent.
                    if (!MvpUtils.isNetAvailable()) {
                        ToastUtil.toast("网络不给力，请检查网络")
                    }

                    if (isCollectionPage()) {
                        (activity as CourseCollectionActivity).setVideoId(mVideoList[position].class_id)
                    }
                }

                // Dragging shows thumbnails and hides the bottom progress bar. When scrolling
                // settles, dealProgress decides whether to show it again.
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        showThumb()
                        dealProgress(
                            requireView().findViewById<VerticalViewPager>(R.id.mViewPager).currentItem,
                            true
                        )
                    } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                        dealProgress(
                            requireView().findViewById<VerticalViewPager>(R.id.mViewPager).currentItem,
                            false
                        )
                    }
                }
            })
        // Item clicks are handled by a separate listener that holds this fragment.
        mCourseAdapter?.setOnItemClickListener(InitViewPagerItemClickListener(this))


        // Only CoursePlayActivity supplies a rich text view and a bottom bar. Their comment,
        // mention and face actions are forwarded to the presenter.
        if (activity is CoursePlayActivity) {
            if (mPresenter != null) {
                mPresenter?.bottomTextView = (
                    (activity as CoursePlayActivity).mRichTextView
                )
            }
            (activity as CoursePlayActivity)
                .setOnBottomListener(object : CoursePlayActivity.OnBottomListener {
                    override fun onCommenting(textView: TextView) {
                        //评论
                        if (mPresenter != null) {
                            mPresenter?.showCommenting(requireActivity())
                        }
                    }

                    override fun onAiTe(textView: TextView) {
                        //@
                        if (mPresenter != null) {
                            mPresenter?.showAiTe(requireActivity())
                        }
                    }

                    override fun onFace() {
                        //面板
                        if (mPresenter != null) {
                            mPresenter?.showFace(requireActivity())
                        }
                    }
                })
        }

        // A touch on the bottom progress bar is forwarded to setSeekBarEvent.
        requireView().findViewById<NoClickSeekBar>(R.id.mVideoProgress)
            .setSeekBarTouchListener(object : NoClickSeekBar.SeekBarTouchListener {
                override fun touch(progress: Float) {
                    setSeekBarEvent()
                }
            })
    }

    /**
     * 是否隐藏视频宣传信息
     */
    internal var mHideVideoInfo = false

    /**
     * 第一次是否隐藏宣传信息
     */
    private var mHideVideoInfoFirst = true

    /**
     * 父级页面是否可见
     */
    var mParentIsVisibleToUser = true

    /**
     * 当前页面是否可见
     */
    private var mIsVisibleToUser = true

    /**
     * 信息区域的位移距离
     */
    private var mMove = MvpUtils.dip2px(144f).toInt()

    /**
     * Start offset from the arguments, in milliseconds, because it goes to setStartTime unscaled.
     * It is used only for the page whose class_id equals the argument.
     */
    private var mProgress: Int = 0

    /**
     * 打开评论弹窗
     */
    internal fun openCommentPop(id: String, commentId: Int = 0) {
        // Opens the popup with an empty list and the current entry's comment total. The lambda
        // then loads the first 10 comments, passing the comment_id field.
        mPresenter?.xPop(requireActivity(), ArrayList(), mVideoList[mCurPos].comments) {
            mPresenter?.getComment(id, 0, "10", "0", false, comment_id)
        }
    }

    /**
     * 打开速度菜单
     */
    fun showSpeedSetPopup() {
        // Opens the speed menu by clicking the speed label of the current page.
        for (i in 0 until requireView().findViewById<VerticalViewPager>(R.id.mViewPager).childCount) {
            val childAt =
                requireView().findViewById<VerticalViewPager>(R.id.mViewPager).getChildAt(i)
            if (childAt != null) {
                val viewHolder = childAt.tag as CourseAdapter.ViewHolder
                if (viewHolder.mPosition == mCurPos) {
                    viewHolder.flVideo.tvSpeed.performClick()
                    break
                }
            }
        }
    }

    /**
     * 触发收藏事件
     */
    private fun setSeekBarEvent() {
        // Clicks the current page's collection button, but only when it is visible and the entry
        // has a non-zero course_id.
        for (i in 0 until requireView().findViewById<VerticalViewPager>(R.id.mViewPager).childCount) {
            val childAt =
                requireView().findViewById<VerticalViewPager>(R.id.mViewPager).getChildAt(i)
            if (childAt != null) {
                val viewHolder = childAt.tag as CourseAdapter.ViewHolder
                if (viewHolder.mPosition == mCurPos) {
                    val videoBean = mVideoList[mCurPos]
                    if (viewHolder.llCollection.visibility == View.VISIBLE && videoBean.course_id != 0)
                        viewHolder.llCollection.performClick()
                    break
                }
            }
        }
    }

    /**
     * 刷新评论信息
     */
    private fun refreshCommentCount(position: Int) {
        // Rewrites only the comment count text of the matching page view from the list entry.
        for (i in 0 until requireView().findViewById<VerticalViewPager>(R.id.mViewPager).childCount) {
            val childAt =
                requireView().findViewById<VerticalViewPager>(R.id.mViewPager).getChildAt(i)
            if (childAt != null) {
                val viewHolder = childAt.tag as CourseAdapter.ViewHolder
                if (viewHolder.mPosition == position) {
                    viewHolder.comment_num.text = MvpUtils.toNumber(mVideoList[position].comments)
                }
            }
        }
    }

    /**
     * 刷新分享信息
     */
    private fun refreshShareCount(position: Int) {
        // Rewrites only the share count text of the matching page view from the list entry.
        for (i in 0 until requireView().findViewById<VerticalViewPager>(R.id.mViewPager).childCount) {
            val childAt =
                requireView().findViewById<VerticalViewPager>(R.id.mViewPager).getChildAt(i)
            if (childAt != null) {
                val viewHolder = childAt.tag as CourseAdapter.ViewHolder
                if (viewHolder.mPosition == position) {
                    viewHolder.show_num.text = MvpUtils.toNumber(mVideoList[position].sharetimes)
                }
            }
        }
    }

    /**
     * 开始播放视频
     */
    private fun startPlay(position: Int) {
        // If no instantiated page view has this position, nothing is mounted and mCurPos stays
        // unchanged.
        for (i in 0 until requireView().findViewById<VerticalViewPager>(R.id.mViewPager).childCount) {
            val childAt = requireView().findViewById<VerticalViewPager>(R.id.mViewPager).getChildAt(i)
            val viewHolder = childAt.tag as CourseAdapter.ViewHolder
            if (viewHolder.mPosition != position) {
                continue
            }
            mRxTimerUtil?.cancel()
            videoStop()
            val tiktokBean = mVideoList[position]

            viewHolder.flVideo.setDisplayMode(5)
            // A view can have only one parent, so the shared texture view is detached first. Index
            // 0 places it under the page's overlays.
            VideoUtils.removeViewFormParent(mTextureView as View)
            viewHolder.flVideo.addView(mTextureView as View, 0,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )

            viewHolder.flVideo.setDisplayView(mTextureView as View)

            // Tags the texture view with the position it now belongs to.
            mTextureView!!.tag = position


            requireView().findViewById<NoClickSeekBar>(R.id.mVideoProgress).progress = 0


            // The engine is configured and told to play only once the texture's surface exists.
            mTextureView!!.surfaceTextureListener = object : TextureView.SurfaceTextureListener {

                override fun onSurfaceTextureAvailable(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {

                    // Each new texture gets a new Surface. Looping is turned on and speed is reset
                    // to 1.0, matching the resetSpeed call on the page's controls.
                    this@CourseCollectionFragment.ttVideoEngine?.setSurface(Surface(surface))
                    this@CourseCollectionFragment.ttVideoEngine?.setIntOption(160, 1)
                    this@CourseCollectionFragment.ttVideoEngine?.setIntOption(21, 1)
                    this@CourseCollectionFragment.ttVideoEngine?.setIntOption(4, 0)
                    this@CourseCollectionFragment.ttVideoEngine?.setLooping(true)
                    this@CourseCollectionFragment.ttVideoEngine!!.setPlaybackParams(PlaybackParams().apply { setSpeed(1.0f) })


                    // Start time example: mProgress 15000 on the page matching class_id starts at
                    // 15000 ms. With mProgress 0 and a bean progress of 30, it starts at 30000 ms.
                    when {
                        // An entry without class_url gets no URL and no play call.
                        tiktokBean.class_url.length > 0 -> {
                            this@CourseCollectionFragment.ttVideoEngine?.setDirectURL(tiktokBean.class_url)
                            if (mProgress != 0) {
                                if (!class_id.isNullOrEmpty() && class_id == mVideoList[position].class_id.toString()) {
                                    this@CourseCollectionFragment.ttVideoEngine?.setStartTime(mProgress)
                                }
                            } else if (tiktokBean.progress != 0) {
                                this@CourseCollectionFragment.ttVideoEngine?.setStartTime(tiktokBean.progress * 1000)
                            }

                            this@CourseCollectionFragment.ttVideoEngine?.play()
                        }
                    }


                    // Playback is paused at once only when no class_id was given and this fragment
                    // or its parent is hidden.
                    if (class_id.isNullOrEmpty() && (!mIsVisibleToUser || !mParentIsVisibleToUser)) {
                        videoPause()
                    }

                }

                override fun onSurfaceTextureSizeChanged(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                }

                // Returning true lets the TextureView release the texture itself.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                }
            }

            // The callback captures this page's viewHolder and replaces the one set for the
            // previous page.
            ttVideoEngine?.setVideoEngineSimpleCallback(object : VideoEngineSimpleCallback() {

                // Load states 1 and 0 dismiss the dialog that state 2 shows.
                override fun onLoadStateChanged(engine: TTVideoEngine?, loadState: Int) {

                    if (loadState == 2) { //转码中
                        showVideoStateDialog()
                    } else if (loadState == 1 || loadState == 0) {
                        disMissVideoStateDialog()
                    }
                }

                // Once prepared, the thumbnail is hidden and the stay-time clock for recordTimes
                // starts.
                override fun onPrepare(engine: TTVideoEngine?) {
                    if (mIsClickPause) {
                        viewHolder.flVideo.ivPause.performClick()
                        mIsClickPause = false
                    }

                    viewHolder.mThumb.visibility = View.GONE
                    //记录进入时间
                    mLogTime = System.currentTimeMillis()
                }
            })

            // Resets the page's speed control to match the 1.0 speed set when the surface became
            // available.
            viewHolder.flVideo.resetSpeed()

            viewHolder.flVideo.setSpeedChangedListener(object : SpeedChangedListener {
                override fun onSpeedChanged(speed: Float, speedS: String) {
                    ttVideoEngine!!.setPlaybackParams(PlaybackParams().apply { setSpeed(speed) })
                }

            })

            // The page's own seek bar maps its 0–100 progress to the engine's duration.
            viewHolder.flVideo.seekBar.setOnSeekBarChangeListener(null)
            viewHolder.flVideo.seekBar.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) {
                        // Example: progress 25 with a duration of 200000 seeks to 50000.
                        this@CourseCollectionFragment.ttVideoEngine?.seekTo(
                            progress * (this@CourseCollectionFragment.ttVideoEngine?.duration
                                ?: 0) / 100, null
                        )
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                    viewHolder.flVideo.removeCallbacks()
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    viewHolder.flVideo.startHideTask()
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                }
            })

            requireView().findViewById<NoClickSeekBar>(R.id.mVideoProgress)
                .setOnSeekBarChangeListener(null)
            // The bottom bar seeks the same way and also shows the target time in the large time
            // overlay.
            requireView().findViewById<NoClickSeekBar>(R.id.mVideoProgress)
                .setOnSeekBarChangeListener(object :
                    SeekBar.OnSeekBarChangeListener {

                    override fun onProgressChanged(
                        seekBar: SeekBar?,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        if (fromUser) {
                            viewHolder.flProgressBig.visibility = View.VISIBLE

                            val duration = ttVideoEngine?.duration ?: 0
                            // Example: progress 50 with a duration of 90000 gives 45000, which is
                            // both the seek target and the displayed time.
                            val time = progress * duration / 100
                            ttVideoEngine?.seekTo(time, null)
                            viewHolder.tv_time_progress.text = MvpUtils.stringForTime(time)
                        }
                    }

                    // While the user drags, the page's info is hidden and the bar switches to its
                    // large drawable and thumb.
                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                        mCourseAdapter?.hideVideoElement(viewHolder, tiktokBean)

                        viewHolder.ivInfoControl.visibility = View.GONE
                        requireView().findViewById<NoClickSeekBar>(R.id.mVideoProgress)
                            .setProgressDrawableTiled(resources.getDrawable(R.drawable.progress_bar_big))
                        requireView().findViewById<NoClickSeekBar>(R.id.mVideoProgress).thumb =
                            resources.getDrawable(R.drawable.bg_progress_thumb_big)
                    }

                    // Info comes back only if the entry is not marked hidden, the bar returns to
                    // its thin look, and playback resumes.
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        if (!tiktokBean.infoIsHide) {
                            mCourseAdapter?.showVideoElement(viewHolder, tiktokBean)
                        }
                        viewHolder.ivInfoControl.visibility = View.VISIBLE
                        viewHolder.flProgressBig.visibility = View.GONE
                        videoStart()
                        requireView().findViewById<NoClickSeekBar>(R.id.mVideoProgress)
                            .setProgressDrawableTiled(resources.getDrawable(R.drawable.progress_bar))
                        requireView().findViewById<NoClickSeekBar>(R.id.mVideoProgress).thumb =
                            resources.getDrawable(R.drawable.bg_progress_thumb_transparent)
                        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                    }
                })

            // The playing index changes only here, after a successful mount.
            mCurPos = position
            break
        }
        // Hides the video info once, on the first playback after mHideVideoInfo was set.
        if (mHideVideoInfo && mHideVideoInfoFirst)
            hideVideoInfo(true)
    }

    /**
     * 处理进度条
     * */
    private fun dealProgress(position: Int, isHide: Boolean) {
        // The bar is shown only when the entry has a URL and is_lock is 2, the value
        // updateLockState assigns after payment. Otherwise the bar is hidden.
        for (i in 0 until requireView().findViewById<VerticalViewPager>(R.id.mViewPager).childCount) {
            val childAt =
                requireView().findViewById<VerticalViewPager>(R.id.mViewPager).getChildAt(i)
            if (childAt != null) {
                val viewHolder = childAt.tag as CourseAdapter.ViewHolder
                if (viewHolder.mPosition == position) {
                    if (isHide) {
                        requireView().findViewById<NoClickSeekBar>(R.id.mVideoProgress).visibility =
                            View.GONE
                    } else {
                        if (mVideoList[position].class_url.length > 0 && mVideoList[position].is_lock == 2) {
                            requireView().findViewById<NoClickSeekBar>(R.id.mVideoProgress).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<NoClickSeekBar>(R.id.mVideoProgress).visibility =
                                View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the application context rather than the activity.
     */
    private fun initVideoEngine() {
        ttVideoEngine = TTVideoEngine(BaseApplication.context(), 0)
    }

    /**
     * Playback is paused before the superclass handles the pause.
     */
    override fun onPause() {
        videoPause()
        super.onPause()
    }

    /**
     * The engine is released and nulled last, so the null-checked videoStart, videoPause and
     * videoStop calls do nothing after this.
     */
    override fun onDestroy() {
        super.onDestroy()

        disMissVideoStateDialog()
        mRxTimerUtil?.cancel()

        if (ttVideoEngine != null) {
            ttVideoEngine?.release()
            ttVideoEngine = null
        }
    }

    /**
     * Pairs with the registration in initData.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Clearing mIsVisibleToUser keeps videoStart from playing without a class_id until onResume
     * sets it again.
     */
    override fun onStop() {
        //记录tab切换状态
        mIsVisibleToUser = false

        videoPause()
        super.onStop()

        if (mShareWxStayBefore) {
            mShareWxStay = true
        }

        isStop = true
    }

    /**
     * Resumes playback when both this fragment and its parent are visible, or always when a
     * class_id was given. It then counts a share that happened while the fragment was stopped.
     */
    override fun onResume() {
        mIsVisibleToUser = true
        if (mIsVisibleToUser && mParentIsVisibleToUser) {
            videoStart()
        } else if (!class_id.isNullOrEmpty()) {
            videoStart()
        }
        super.onResume()

        if (mShareWxStayBefore && mShareWxStay) {
            //记录视频分享
            val videoBean = mPresenter!!.videoBean
            if (videoBean != null) {
                mPresenter?.videoIncShareCount(
                    videoBean.course_id.toString(),
                    videoBean.class_id.toString()
                )
            }
            mShareWxStayBefore = false
            mShareWxStay = false
        }
    }

    /**
     * With a class_id the engine plays unconditionally. Otherwise it plays only when this fragment
     * is visible, and the parent flag is not checked.
     */
    fun videoStart() {
        if (ttVideoEngine != null) { //开始播放
            if (!class_id.isNullOrEmpty()) {
                ttVideoEngine?.play()
            } else {
                if (mIsVisibleToUser)
                    ttVideoEngine?.play()
            }
        }
    }

    fun videoPause() {
        if (ttVideoEngine != null) ttVideoEngine?.pause()
    }

    /**
     * Unlike videoPause this stops the engine. startPlay and page changes use it before mounting
     * another video.
     */
    fun videoStop() {
        if (ttVideoEngine != null) ttVideoEngine?.stop()

    }

    /**
     * 设置给定 View 扩展触摸区域，作用于 parentView
     */
    fun setTouchDelegate(view: View, expandTouchWidth: Int) {
        // Posted so that the hit rectangle is read after layout. Example: a hit rect of
        // (100,100,150,150) with 20 becomes (80,80,170,170). It replaces any delegate the parent
        // already has.
        val parentView = view.parent as View
        parentView.post(object : Runnable {
            override fun run() {
                val rect = Rect()
                // Gets the hit rectangle in parent's coordinates
                view.getHitRect(rect)
                // Expand the touch bounds on every side.
                rect.left = rect.left - expandTouchWidth
                rect.right = rect.right + expandTouchWidth
                rect.top = rect.top - expandTouchWidth
                rect.bottom = rect.bottom + expandTouchWidth
                // Set the TouchDelegate on parent view.
                parentView.touchDelegate = TouchDelegate(rect, view)
            }

        })
    }

    /**
     * 刷新关注状态
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<FollowEvent>) {
        // Every entry by the followed user gets the new follow type, but only the current page's
        // button is restyled.
        if ("refresh_page_follow_event" == event.type && event.content != null) {
            refreshList(
                event.content!!.user_id.toInt(),
                event.content!!.type.toInt()
            )
            refreshFollow(mCurPos)
        }
    }

    /**
     * 同步返回的播放进度
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealProgress(event: MessageEvent<CourseProgressEvent>) {
        // The expected type is built from the current entry. Course 12 with class 34 gives
        // video_collection_back_progress_12_34, and the seek happens only if the event's class_id
        // also matches.
        if ("video_collection_back_progress_" + mVideoList[mCurPos].course_id + "_" + mVideoList[mCurPos].class_id == event.type && event.content != null && ttVideoEngine != null
        ) {
            if (event.content!!.class_id == mVideoList[mCurPos].class_id) {
                ttVideoEngine?.seekTo(event.content!!.progress, null)
            }
        }
    }

    //刷新数据源
    private fun refreshList(user_id: Int, type: Int) {
        // The follow type is written onto each entry's user_info for that user.
        for (bean in mVideoList) {
            if (bean.user_info.user_id == user_id) {
                bean.user_info.is_follow = type
            }
        }
    }

    //刷新关注
    private fun refreshFollow(position: Int) {
        // The follow button is hidden when is_follow is 1 or when the logged-in user's id string
        // equals the author's id.
        for (i in 0 until requireView().findViewById<VerticalViewPager>(R.id.mViewPager).childCount) {
            val childAt =
                requireView().findViewById<VerticalViewPager>(R.id.mViewPager).getChildAt(i)
            if (childAt != null) {
                val viewHolder = childAt.tag as CourseAdapter.ViewHolder
                if (viewHolder.mPosition == position) {
                    if (mVideoList[position].user_info.is_follow == 1 ||
                        (SPULoginUtil.getUserInfo() != null && SPULoginUtil.getUserInfo().user_id == mVideoList[position].user_info.user_id.toString())
                    ) {
                        viewHolder.follow.visibility = View.GONE
                    } else {
                        viewHolder.follow.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onComment(list: List<VideoCommentBean>) {

    }

    /**
     * 记录视频日志
     * @param recordTimeListener 记录结果回调
     */
    override fun recordTimes(recordTimeListener: RecordTimeListener?) {
        // Stays shorter than one second, and a missing playback time, are both reported through
        // onRecordFail instead of a log.
        if (mVideoList.isEmpty()) return

        val stayTimes = System.currentTimeMillis() - mLogTime
        LogUtils.debugInfo("videoLog---------------stayTimes===$stayTimes")
        if (stayTimes > 1000) {
            mShouldRecordLog = false
            var currentPlaybackTime = mVideoList[mCurPos].currentPlaybackTime
            // A saved time of 0 falls back to the engine's current position. An engine value of -1
            // ends the call.
            if (currentPlaybackTime == 0) {
                currentPlaybackTime = ttVideoEngine?.currentPlaybackTime!!
                if (currentPlaybackTime == -1) {
                    recordTimeListener?.onRecordFail()
                    return
                }
            }

            val duration = ttVideoEngine?.duration ?: 0
            // Stay time is capped at the video length, both in milliseconds, then turned into
            // seconds: a 45000 ms stay on a 30000 ms video logs 30, and a 12000 ms stay logs 12.
            val allTimes = if (stayTimes < duration) {
                stayTimes / 1000
            } else {
                duration / 1000L
            }

            mPresenter?.let {
                it.recordVideoLog(mVideoList[mCurPos].course_id.toString(),
                    mVideoList[mCurPos].class_id.toString(), allTimes.toString(),
                    (duration / 1000).toString(), (currentPlaybackTime / 1000).toString(),
                    recordTimeListener)
            }
            LogUtils.debugInfo("videoLog---------------logTime=$allTimes--speed=$allTimes")
        } else {
            recordTimeListener?.onRecordFail()
        }

    }


    /**
     * 打开用户主页
     */
    fun openUserHome() {
        // Does nothing when the list is empty.
        if (mVideoList.isNotEmpty())
            UserHomeActivity.show(activity, mVideoList[mCurPos].user_info.user_id.toString())
    }

    /**
     * Decides the adapter's collection mode, the showThumb early return and the setVideoId call on
     * page change.
     */
    private fun isCollectionPage(): Boolean {
        return activity is CourseCollectionActivity
    }

    /**
     * 是否隐藏信息 展示文字信息
     */
    private fun hideVideoInfo(isHide: Boolean) {
        // Repeated calls with the same value return early, except on the first call, which always
        // applies.
        if (mHideVideoInfo == isHide && !mHideVideoInfoFirst) return
        mHideVideoInfo = isHide
        for (i in 0 until requireView().findViewById<VerticalViewPager>(R.id.mViewPager).childCount) {
            val childAt =
                requireView().findViewById<VerticalViewPager>(R.id.mViewPager).getChildAt(i)
            if (childAt != null) {
                val viewHolder = childAt.tag as CourseAdapter.ViewHolder
                if (viewHolder.mPosition == mCurPos) {
                    // Hiding the info passes false to setTextureViewParams, which rounds the top
                    // corners and slides the content down by mMove. Showing passes true, which
                    // squares the corners and slides it back up.
                    if (isHide) {
                        setTextureViewParams(viewHolder.clContent, false)
                        mCourseAdapter?.hideVideoElement(viewHolder, mVideoList[mCurPos])
                    } else {
                        setTextureViewParams(viewHolder.clContent, true)
                        if (!mVideoList[mCurPos].infoIsHide)
                            mCourseAdapter?.showVideoElement(viewHolder, mVideoList[mCurPos])
                    }
                }
            }
        }
    }

    private fun setTextureViewParams(content: ConstraintLayout, hide: Boolean) {
        val content = content as RadiusConstraintLayout
        // The cast requires the page's content view to be a RadiusConstraintLayout.
        content.setLeftTopRadius(if (hide) 0 else MvpUtils.dip2px(16f))
        content.setRightTopRadius(if (!hide) MvpUtils.dip2px(16f) else 0)
        if (hide)
            handleTextureViewAniHide(content)
        else
            handleTextureViewAniShow(content)

    }

    /**
     * 隐藏视图动画
     */
    private fun handleTextureViewAniHide(content: ConstraintLayout) {
        // Animates the top margin from mMove to 0 over 300 ms. The matching negative bottom margin
        // shifts the content without changing its height.
        val animator = ValueAnimator.ofInt(mMove, 0)
        animator.duration = 300
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val params = content.layoutParams as FrameLayout.LayoutParams
                params.topMargin = animation.animatedValue as Int
                params.bottomMargin = -(animation.animatedValue as Int)
                //设置布局参数
                content.layoutParams = params
            }

        })
        animator.start()
    }

    /**
     * 展示视图动画
     */
    private fun handleTextureViewAniShow(content: ConstraintLayout) {
        // The first call sets the margins at once, marks the first entry's info as not hidden and
        // clears the first-time flag, so later calls animate and can return early.
        if (mHideVideoInfoFirst) { //首次直接设置margin，不做动画
            val params = content.layoutParams as FrameLayout.LayoutParams
            params.topMargin = mMove
            params.bottomMargin = -mMove
            //设置布局参数
            content.layoutParams = params
            mVideoList[0].infoIsHide = false
            mHideVideoInfoFirst = false
        } else {
            // Animates the top margin from 0 up to mMove, the reverse of the hide animation.
            val animator = ValueAnimator.ofInt(0, mMove)
            animator.duration = 300
            animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val params = content.layoutParams as FrameLayout.LayoutParams
                    params.topMargin = animation.animatedValue as Int
                    params.bottomMargin = -(animation.animatedValue as Int)
                    //设置布局参数
                    content.layoutParams = params
                }

            })
            animator.start()
        }

    }


    /**
     * 付费成功刷新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: MessageEvent<CoursePaySuccessEvent>) {
        // After payment the current page's details are fetched again and every lock overlay is
        // removed.
        if ("refresh_page_course_pay_list" == event.type) {
            //详情 当前页面刷新视频详情
            if (mCurPos < mVideoList.size) {
                mPresenter?.getVideoDetail(
                    mVideoList[mCurPos].class_id.toString(),
                    false,
                    mCurPos
                )
            }
            //详情 全部锁定取消
            updateLockState()
        }
    }

    //详情 全部锁定取消
    private fun updateLockState() {
        for (i in 0 until requireView().findViewById<VerticalViewPager>(R.id.mViewPager).childCount) {
            val childAt =
                requireView().findViewById<VerticalViewPager>(R.id.mViewPager).getChildAt(i)
            if (childAt != null) {
                val viewHolder = childAt.tag as CourseAdapter.ViewHolder
                viewHolder.rlLock.visibility = View.GONE
            }
        }
        // Every entry is set to the is_lock value that dealProgress checks before showing the
        // progress bar.
        for (i in mVideoList.indices) {
            mVideoList[i].is_lock = 2
        }
        mCourseAdapter!!.notifyDataSetChanged()
    }

    override fun getIndex(videoBean: BaseResponse<ApiReturnResultBean<VideoBean>>) {
    }

    companion object {
        /**
         * The keys written here must match those read lazily and in initData. Every parameter has
         * a default, so any of them can be left out.
         */
        fun newInstance(
            class_id: String = "",
            clickPosition: Int = 0,
            comment_id: Int = 0,
            progress: Int = 0,
            refresh_event: String = ""
        ): CourseCollectionFragment {
            val fragment = CourseCollectionFragment()
            fragment.arguments = Bundle().apply {
                putString("class_id", class_id)
                putInt("clickPosition", clickPosition)
                putInt("comment_id", comment_id)
                putInt("progress", progress)
                putString("refresh_event", refresh_event)
            }
            return fragment
        }
    }

}
