/*
 * Base screen for the app's activities: it supplies a shared layout with a title bar and a content
 * frame, inflates each subclass's own layout into that frame, and wires title bar clicks and
 * optional fling gestures to overridable hooks. It also lays a floating video-task widget over the
 * window content. A one-second timer adds watch seconds to the shared static state in
 * VideoTaskManager and moves it through stages 1 to 3, and the server is told when stages are
 * done. initData fixes the order: the gesture detector and task widget are created first, then
 * content, click listeners, the timer and the widget's position. Subclasses opt into each feature
 * by overriding the need* methods, which all return false by default.
 */
package com.dy.njyp.mvp.ui.base

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.dinuscxj.progressbar.CircleProgressBar
import com.dy.njyp.R
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.ui.activity.mine.TaskCenterActivity
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.VideoTaskManager
import com.dy.njyp.util.sensordata.SensorDataManager
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.LogUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import me.jessyan.autosize.internal.CustomAdapt

/**
 * AutoSize sizing goes through CustomAdapt, which is set up with a design height of 812 dp,
 * because isBaseOnWidth returns false.
 */
@SuppressLint("Registered") open abstract class BaseActivity<P : IPresenter?> : com.jess.arms.base.BaseActivity<P>(),
    CustomAdapt {
    /**
     * Stays null unless needStatus returns true and getContentView returns a layout id above zero.
     * Subclasses switch loading, empty and error pages through it.
     */
    protected var mBaseLoadService: LoadService<*>? = null

    protected var rootView: View? = null //根view
    /**
     * Used twice in onFling, in px: as the width of the left edge zone where a back swipe must
     * start, and as the least rightward travel it needs.
     */
    private val LEFT_FLING_MAX_DISTANCE_X = 100
    private val LEFT_FLING_MAX_DISTANCE_Y = 200
    /**
     * A minimum of 0 means any fling with nonzero horizontal speed passes the velocity check.
     */
    private var RIGHT_FLING_MIN_VELOCITY = 0
    private val RIGHT_FLING_MIN_DISTANCE = 50
    private val RIGHT_FLING_MAX_DISTANCE = 180
    private val LEFT_FLING_POSITION_X = 100
    /**
     * 导航栏高度
     */
    private var mNavigationBarHeight = 0
    /**
     * These are right margins in px for the task widget. 0 is the expanded position. -35 dp pushes
     * the widget partly past the right edge when it is tucked away.
     */
    private var mMoveStart = MvpUtils.dip2px(0f)
    private var mMoveEnd = MvpUtils.dip2px(-35f)
    private lateinit var mBackGestureDetector: GestureDetector
    /**
     * Non-null only when needCreateTask returns true. Without it, startTaskTime refreshes the
     * widget but never counts time.
     */
    private var mTaskTimer: RxTimerUtil? = null
    /**
     * Created only when needTextureView returns true. Nothing here attaches it to a layout.
     */
    var mTextureView: TextureView? = null
    /**
     * Each activity gets the shared layout. The subclass layout is added to its base_content frame
     * later, in initData.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_base
    }

    /**
     * The order of steps matters. The lateinit detector must exist before any touch reaches
     * onTouchEvent or dispatchTouchEvent. addTaskView must run before taskClick, checkNeedTask and
     * handleDefaultSide, because those look up views that exist only in layout_task.
     */
    override fun initData(savedInstanceState: Bundle?) {
        LogUtils.debugInfo("base_top_layout=" + findViewById<FrameLayout>(R.id.base_content))
        initBackGestureDetector()
        addTaskView()
        if (getContentView() > 0) {
            // With a non-null root, View.inflate attaches the layout and returns the root. So view
            // is the base_content frame, and LoadSir wraps that whole frame.
            val view = View.inflate(this, getContentView(), findViewById<FrameLayout>(R.id.base_content))
            if (needStatus()) {
                initStatusView(view)
            }
        }
        initBaseView()
        if (needTextureView()) {
            mTextureView = TextureView(this).apply {
                background = null
            }
        }
        // The height is read only when a navigation bar exists, so it stays 0 on devices without
        // one.
        if (ImmersionBar.hasNavigationBar(this)) {
            mNavigationBarHeight = ImmersionBar.getNavigationBarHeight(this)
        }
        taskClick()
        checkNeedTask()
        handleDefaultSide()
    }

    /**
     * 注册LoadSir加载状态，会切换显示页面
     *
     * @param target
     */
    open fun initStatusView(target: Any?) {
        // Each reload tap on a LoadSir callback page is forwarded to onNetReload, which subclasses
        // override to fetch again.
        mBaseLoadService = LoadSir.getDefault().register(target, object : Callback.OnReloadListener {
            override fun onReload(v: View) {
                onNetReload(v)
            }
        })
    }

    /**
     * 空数据/网络错误点击重新加载
     */
    protected open fun onNetReload(v: View?) {}


    /**
     * 设置沉浸式状态栏
     */
    fun setStatusBar(
        view: View,
        @ColorInt statusBarColor: Int = R.color.transparent
    ) {
        // Applies immersive mode for the given view with alpha 1f and the given color.
        StatusBarUtil.setImmersive(this, view, 1f, statusBarColor)
    }

    fun setStatusBar(
        view: View
    ) {
        StatusBarUtil.setImmersive(this, view)
    }

    fun setStatusBar(
        @ColorInt statusBarColor: Int
    ) {
        StatusBarUtil.setCustom(this, statusBarColor)
    }

    /**
     * Hands the color to the keyboard-aware variant in StatusBarUtil, for screens that show an
     * input method.
     */
    fun setCustomWithKeyboard(@ColorInt statusBarColor: Int) {
        StatusBarUtil.setCustomWithKeyboard(this, statusBarColor)
    }

    /**
     * 设置头部颜色
     */

    fun setTopLayoutBackgroudColor(@ColorRes color: Int) {
        // The argument is a color resource id, resolved here through resources. Layouts without
        // base_top_layout are skipped without error.
        val topLayout = findViewById<ConstraintLayout>(R.id.base_top_layout)
        if (topLayout != null) {
            topLayout.setBackgroundColor(resources.getColor(color))
        }
    }

    /**
     * 内容延伸到状态栏下方，并将状态栏设为透明
     */
    protected fun setStatusBarTransparent() {
        // Only on API 21 and up. The decor view applies the default insets first, then reports a
        // top inset of 0, so content draws under the status bar. requestApplyInsets forces a new
        // insets pass, so the listener takes effect at once instead of on the next layout change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            val content = window.decorView
            content.setOnApplyWindowInsetsListener { v, insets ->
                val defaultInsets = v.onApplyWindowInsets(insets)
                defaultInsets
                    .replaceSystemWindowInsets(
                        defaultInsets.systemWindowInsetLeft,
                        0,
                        defaultInsets.systemWindowInsetRight,
                        defaultInsets.systemWindowInsetBottom
                    )
            }
            ViewCompat.requestApplyInsets(content)
            window
                .statusBarColor = ContextCompat
                .getColor(
                    this,
                    android.R.color.transparent
                )
        }
    }

    /**
     * The divider under the bar is hidden too, so no stray line is left at the top.
     */
    fun hideTitleBar() {
        LogUtils.debugInfo("abc-hideTitleBar-" + findViewById<ConstraintLayout>(R.id.base_top_layout))
        val topLayout = findViewById<ConstraintLayout>(R.id.base_top_layout)
        if (topLayout != null) {
            topLayout.visibility = View.GONE
        }
        hideTitleLine()
    }

    fun hideTitleLine() {
        val topLine = findViewById<View>(R.id.base_top_line)
        if (topLine != null) {
            topLine.visibility = View.GONE
        }
    }

    fun showTitleLine() {
        val topLine = findViewById<View>(R.id.base_top_line)
        if (topLine != null) {
            topLine.visibility = View.VISIBLE
        }
    }

    /**
     * The spacer is set to INVISIBLE, not GONE, so it still takes up layout space while the close
     * icon shows.
     */
    fun showWebClose() {
        val closeView = findViewById<ImageView>(R.id.iv_base_top_close)
        if (closeView != null) {
            closeView.visibility = View.VISIBLE
        }
        val closeSpaceView = findViewById<ImageView>(R.id.iv_base_top_close_space)
        if (closeSpaceView != null) {
            closeSpaceView.visibility = View.INVISIBLE
        }
    }


    /**
     * A null argument leaves that view as it was. The empty-string defaults clear the text, so
     * setBaseTopTitle("x") also empties the right text.
     */
    fun setBaseTopTitle(title: String? = "", right: String? = "") {
        title?.let { t ->
            val titleView = findViewById<TextView>(R.id.tv_base_top_title)
            if (titleView != null) {
                titleView.text = t
            }
        }
        right?.let { r ->
            val rightView = findViewById<TextView>(R.id.tv_base_top_right)
            if (rightView != null) {
                rightView.text = r
            }
        }

    }

    /**
     * The center title is made visible before anything else. A null title shows it with whatever
     * text it already had.
     */
    fun setBaseTopCenterTitle(title: String? = "") {
        val titleView = findViewById<TextView>(R.id.tv_base_top_title_center)
        titleView.visibility = View.VISIBLE
        title?.let { t ->
            val centerTitleView = findViewById<TextView>(R.id.tv_base_top_title_center)
            if (centerTitleView != null) {
                centerTitleView.text = t
            }
        }

    }

    fun setBaseTopRight(title: String) {
        val rightView = findViewById<TextView>(R.id.tv_base_top_right)
        if (rightView != null) {
            rightView.text = title
        }
    }

    /**
     * The drawable resource goes on the right side of the text. 0 in the other positions means no
     * drawable there.
     */
    fun setBaseTopRightIcon(icon: Int) {
        val rightView = findViewById<TextView>(R.id.tv_base_top_right)
        if (rightView != null) {
            rightView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0, icon, 0
            )
        }
    }

    fun hideBaseTopRight() {
        val rightView = findViewById<TextView>(R.id.tv_base_top_right)
        if (rightView != null) {
            rightView.visibility = View.GONE
        }
    }

    /**
     * 是否加载
     *
     * @return
     */
    protected open fun needStatus(): Boolean {
        // Return true, together with a content layout, to have LoadSir wrap the content frame in
        // initData.
        return false
    }

    /**
     * 提供子类content 这一块
     *
     * @return
     */
    protected open fun getContentView(): Int = 0

    override fun getSizeInDp(): Float {
        return 812f
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }

    /**
     * Each title bar button first runs its action, then reports the click to the analytics helper.
     * The null checks let layouts that lack these ids pass through.
     */
    private fun initBaseView() {
        val backImageView = findViewById<ImageView>(R.id.iv_base_top_back)
        if (backImageView != null) {
            backImageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    this@BaseActivity.onClickBack()

                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        }
        val rightTextView = findViewById<TextView>(R.id.tv_base_top_right)
        if (rightTextView != null) {
            rightTextView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    this@BaseActivity.onClickRight()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        }
        val whiteClose = findViewById<ImageView>(R.id.iv_base_top_close)
        if (whiteClose != null) {
            whiteClose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    this@BaseActivity.finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        }
    }

    /**
     * By default the back arrow acts like the system back key. Override it to intercept the tap.
     */
    open fun onClickBack() {
        onBackPressed()
    }

    open fun onClickRight() {}

    /**
     * 进行手势监听并处理事件
     */
    protected open fun needLeftMoveGesture(): Boolean {
        return false
    }

    protected open fun needRightMoveGesture(): Boolean {
        return false
    }

    open fun onLeftMove() {}
    open fun customizedMoveGesture(
        e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float
    ) {
    }

    open fun needCustomizedGesture(): Boolean {
        return false
    }

    protected open fun needTextureView(): Boolean {
        return false
    }

    /**
     * The gesture detector is consulted only when at least one gesture hook is turned on.
     */
    private fun needBackGestureConfirm(): Boolean {
        return needRightMoveGesture() || needLeftMoveGesture() || needCustomizedGesture()
    }

    private fun initBackGestureDetector() {
        mBackGestureDetector = GestureDetector(this,
            object : GestureDetector.SimpleOnGestureListener() {
                // Both events are assumed to be present, because of the !! on e1 and e2. Back
                // swipe example: a start x of 40 is under 100, the travel to 180 is 140, which is
                // over 100, and a vertical drift of 50 is under 200, so onBackPressed runs. A left
                // move needs more than 50 px of leftward travel and less than 180 px of vertical
                // drift. Returning false means the fling never claims the event itself.
                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent?,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    LogUtils.debugInfo("FLING_E1X" + e1!!.getX() + "______FLING_D" + (e2!!.getX() - e1.getX()))
                    if (needRightMoveGesture()) {
                        // 从左边缘开始、X轴位移大于LEFT_FLING_MAX_DISTANCE_X，
                        // 且Y轴偏移小于LEFT_FLING_MAX_DISTANCE_Y时，返回前一页面
                        if (e1.x < LEFT_FLING_MAX_DISTANCE_X && e2.x - e1.x
                            > LEFT_FLING_MAX_DISTANCE_X && Math
                                .abs(e1.y - e2
                                    .y) < LEFT_FLING_MAX_DISTANCE_Y
                        ) {
                            onBackPressed()
                        }
                    }
                    if (needLeftMoveGesture()) {
                        if (e1.x - e2.x > RIGHT_FLING_MIN_DISTANCE && Math
                                .abs(velocityX) > RIGHT_FLING_MIN_VELOCITY &&
                            Math.abs(e1.y - e2.y) < RIGHT_FLING_MAX_DISTANCE
                        ) {
                            onLeftMove()
                        }
                    }
                    if (needCustomizedGesture()) {
                        customizedMoveGesture(e1, e2, velocityX, velocityY)
                    }
                    return false
                }
            })
    }

    /**
     * When gestures are on, the detector's result replaces the default handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (needBackGestureConfirm()) {
            mBackGestureDetector.onTouchEvent(event)
        } else super.onTouchEvent(event)
    }

    /**
     * Every event reaches the detector before normal dispatch. If the detector reports it handled,
     * the event is fed to the detector again, that result is returned, and child views don't
     * receive it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (needBackGestureConfirm()) {
            if (mBackGestureDetector.onTouchEvent(ev)) {
                return mBackGestureDetector.onTouchEvent(ev)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * @Description 需要进行任务
     * @Param
     * @return
     */
    private fun addTaskView() {
        // The widget goes into the window's content frame, on top of the base layout, so every
        // activity carries it. It is shown or hidden later by the show* and hide methods.
        val view: View = View.inflate(this, R.layout.layout_task, null)
        findViewById<FrameLayout>(android.R.id.content).addView(view, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Return true to create the timer. Without it, startTaskTime only refreshes the widget.
     */
    open fun needCreateTask(): Boolean {
        return false
    }

    private fun checkNeedTask() {
        if (needCreateTask()) {
            mTaskTimer = RxTimerUtil.instance()
            // 60 is only the starting max. checkTotalTime replaces it with each stage's base_time.
            // A null formatter leaves no text inside the ring.
            findViewById<CircleProgressBar>(R.id.cp_task_progress).max = 60
            findViewById<CircleProgressBar>(R.id.cp_task_progress).setProgressFormatter(null)
        }
    }

    /**
     * Guards run in order. mVideoPlay is set before all of them. A logged-out user only sees the
     * progress state. A missing task config, a finished task, the viewer's own video or a video
     * already at its limit all stop before the timer. isStartTask=false only refreshes the widget.
     * The timer is cancelled before restarting, so only one interval runs.
     */
    fun startTaskTime(videoBean: VideoBean, videoTime: Int, isStartTask: Boolean = true) {
        VideoTaskManager.mVideoPlay = true
        if (!SPULoginUtil.isLogin()) {
            showProgress()
            return
        }
        if (VideoTaskManager.videoTaskBean == null) {
            return
        }
        if (!checkCurrentState()) {
            return
        }
        if (!checkCurrentTime(videoBean, videoTime)) {
            return
        }
        if (!isStartTask) {
            return
        }
        if (mTaskTimer != null) {
            mTaskTimer!!.cancel()
            // Each tick adds one second to the video and to the shared total, then checks both.
            // Example: videoTime 15, stored time 10, current_time 3. The first tick gives 14 and
            // counting goes on. The second gives 15, and checkCurrentTime cancels the timer.
            mTaskTimer!!.interval(1000) {
                videoBean.current_time++
                VideoTaskManager.mTotalTime++
                checkTotalTime()
                checkCurrentTime(videoBean, videoTime)
                LogUtils.debugInfo("任务时间----------------------- " + VideoTaskManager.mTotalTime)
            }
        }
    }

    fun cancelTaskTime() {
        mTaskTimer?.cancel()
    }

    private fun checkCurrentState(): Boolean {
        // States 1 to 3 are the running stages. Any other value, such as 4 after stage 3 or an
        // unset state, means nothing is left to count.
        if (VideoTaskManager.mState == 1
            || VideoTaskManager.mState == 2
            || VideoTaskManager.mState == 3
        ) {
            showProgress()
        } else {
            // 任务已全部完成，停止计时并显示默认状态
            cancelTaskTime()
            showDefault()
            return false
        }
        // 无论在哪一步
        checkTotalTime()
        return true
    }

    private fun checkCurrentTime(videoBean: VideoBean, videoTime: Int): Boolean {
        // 自己的视频或该视频已计满时长时停止计时
        if (SPULoginUtil.getUserInfo() != null && SPULoginUtil.getUserInfo().user_id == videoBean.user_id
                .toString() || (VideoTaskManager
                .getVideoTime(videoBean.id) + videoBean.current_time) >= videoTime
        ) {
            cancelTaskTime()
            return false
        }
        return true
    }

    /**
     * Any call makes the widget visible again, so hideTask lasts only until the next tick. With a
     * null task config, nothing past the visibility change runs.
     */
    private fun checkTotalTime() {
        if (findViewById<RelativeLayout>(R.id.ll_view_video).visibility == View.GONE) {
            findViewById<RelativeLayout>(R.id.ll_view_video).visibility = View.VISIBLE
        }
        val videoTaskBean = VideoTaskManager.videoTaskBean ?: return
        //统计
        when (VideoTaskManager.mState) {
            // base_time is the seconds per unit and condition is the total seconds needed, both in
            // integer math. Example: base_time 30, condition 120 and total 75 give a ring at 15/30
            // and the text "2/4". The total rises by 1 each tick, so the quotient reaches 4
            // exactly at 120. A base_time of 0 makes the division throw.
            1 -> {
                findViewById<CircleProgressBar>(R.id.cp_task_progress).max =
                    videoTaskBean.step.one.base_time
                findViewById<CircleProgressBar>(R.id.cp_task_progress).progress =
                    VideoTaskManager.mTotalTime % videoTaskBean.step.one.base_time
                val t = videoTaskBean.step.one.condition / videoTaskBean.step.one.base_time
                findViewById<TextView>(R.id.tv_task_progress).text = "${(VideoTaskManager
                    .mTotalTime / videoTaskBean.step.one.base_time).toString()}/$t"
                if (VideoTaskManager.mTotalTime / videoTaskBean.step.one.base_time == t) {
                    // Finishing stage 1 reports it and shows the collect state, then goes back to
                    // the progress look after 3 s. It also moves to state 2, resets the total and
                    // clears the stored values, so stage 2 counts from zero.
                    sendTotalTime(1)
                    showCompleteTask()
                    findViewById<RelativeLayout>(R.id.ll_view_video).postDelayed(Runnable {
                        showProgress()
                    }, 3000)

                    VideoTaskManager.mState++
                    VideoTaskManager.mTotalTime = 0
                    VideoTaskManager.clearKV()
                }
            }

            2 -> {
                //累积观看时长
                findViewById<CircleProgressBar>(R.id.cp_task_progress).max =
                    videoTaskBean.step.two.base_time
                findViewById<CircleProgressBar>(R.id.cp_task_progress).progress = VideoTaskManager
                    .mTotalTime % videoTaskBean.step.two.base_time
                val t = videoTaskBean.step.two.condition / videoTaskBean.step.two.base_time
                findViewById<TextView>(R.id.tv_task_progress).text = "${(VideoTaskManager
                    .mTotalTime / videoTaskBean.step.two.base_time).toString()
                }/$t"
                if (VideoTaskManager.mTotalTime / videoTaskBean.step.two.base_time == t) {
                    // Same hand-off as stage 1, moving on to stage 3 with a fresh total.
                    sendTotalTime(2)
                    showCompleteTask()
                    findViewById<RelativeLayout>(R.id.ll_view_video).postDelayed(Runnable {
                        showProgress()
                    }, 3000)
                    VideoTaskManager.mState++
                    VideoTaskManager.mTotalTime = 0
                    VideoTaskManager.clearKV()
                }
            }

            3 -> {
                //累积观看时长
                findViewById<CircleProgressBar>(R.id.cp_task_progress).max =
                    videoTaskBean.step.three
                        .base_time
                findViewById<CircleProgressBar>(R.id.cp_task_progress).progress = VideoTaskManager
                    .mTotalTime % videoTaskBean.step.three.base_time
                val t = videoTaskBean.step.three.condition / videoTaskBean.step.three.base_time
                findViewById<TextView>(R.id.tv_task_progress).text = "${(VideoTaskManager
                    .mTotalTime / videoTaskBean.step.three.base_time).toString()}/$t"
                if (VideoTaskManager.mTotalTime / videoTaskBean.step.three.base_time == t) {
                    // As the last stage, it stops the timer, reports, shows the default look and
                    // moves to state 4. checkCurrentState then treats state 4 as done. The total
                    // is not reset here.
                    cancelTaskTime()
                    sendTotalTime(3)
                    showDefault()
                    VideoTaskManager.mState++
                    VideoTaskManager.clearKV()
                }
            }
            else -> {
                showDefault()
            }
        }
    }

    private fun sendTotalTime(step: Int) {
        // The stage number is sent as a string. The success body is ignored, and any error
        // handling is left to Callbackbserver.
        RetrofitRequest.videoTaskComplete(step.toString()).subscribe(object : Callbackbserver<BaseResponse<Any>>(
            this, BaseResponse::class.java
        ) {
            override fun success(response: BaseResponse<Any>) {
            }
        })
    }

    /**
     * Running look: state icon 1, the ring plus the completed/required count, and the collect
     * label hidden. It then reapplies the expanded or collapsed layout.
     */
    internal fun showProgress() {
        if (findViewById<RelativeLayout>(R.id.ll_view_video).visibility == View.GONE) {
            findViewById<RelativeLayout>(R.id.ll_view_video).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv_state).setImageResource(R.drawable.ic_video_task_state1)
        findViewById<ImageView>(R.id.iv_state_hide).setImageResource(R.drawable.ic_video_task_state1)
        findViewById<CircleProgressBar>(R.id.cp_task_progress).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_get_progress).visibility = View.GONE
        findViewById<TextView>(R.id.tv_task_progress).visibility = View.VISIBLE
        updateSideUI()
    }

    /**
     * Collect look: the ring stays, and the count is replaced by the label with a left icon. Its 4
     * dp left padding leaves room for that icon. updateSideUI is not called here.
     */
    fun showCompleteTask() {
        if (findViewById<RelativeLayout>(R.id.ll_view_video).visibility == View.GONE) {
            findViewById<RelativeLayout>(R.id.ll_view_video).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv_state).setImageResource(R.drawable.ic_video_task_state2)
        findViewById<ImageView>(R.id.iv_state_hide).setImageResource(R.drawable.ic_video_task_state2)
        findViewById<TextView>(R.id.tv_get_progress).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_video_task_state2_left,
            0,
            0,
            0
        )
        findViewById<TextView>(R.id.tv_get_progress).setPadding(
            MvpUtils.dip2px(4f),
            0,
            MvpUtils.dip2px(8f),
            0
        )
        findViewById<TextView>(R.id.tv_get_progress).text = "领硬币"
        findViewById<TextView>(R.id.tv_get_progress).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_task_progress).visibility = View.GONE
        findViewById<CircleProgressBar>(R.id.cp_task_progress).visibility = View.VISIBLE
    }

    /**
     * Finished look: the timer stops and the ring is hidden. The label shows without an icon, with
     * even 8 dp padding.
     */
    fun showDefault() {
        cancelTaskTime()
        if (findViewById<RelativeLayout>(R.id.ll_view_video).visibility == View.GONE) {
            findViewById<RelativeLayout>(R.id.ll_view_video).visibility = View.VISIBLE
        }
        findViewById<CircleProgressBar>(R.id.cp_task_progress).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_state).setImageResource(R.drawable.ic_video_task_state3)
        findViewById<ImageView>(R.id.iv_state_hide).setImageResource(R.drawable.ic_video_task_state3)
        findViewById<TextView>(R.id.tv_get_progress).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            0,
            0
        )
        findViewById<TextView>(R.id.tv_get_progress).setPadding(
            MvpUtils.dip2px(8f),
            0,
            MvpUtils.dip2px(8f),
            0
        )
        findViewById<TextView>(R.id.tv_get_progress).text = "领硬币"
        findViewById<TextView>(R.id.tv_get_progress).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_task_progress).visibility = View.GONE
        updateSideUI()
    }

    /**
     * Hides the whole widget. Any later show* call or timer tick makes it visible again.
     */
    fun hideTask() {
        if (findViewById<RelativeLayout>(R.id.ll_view_video).visibility == View.VISIBLE) {
            findViewById<RelativeLayout>(R.id.ll_view_video).visibility = View.GONE
        }
    }

    /**
     * mTaskShow lives in VideoTaskManager, so the collapsed or expanded choice carries over to the
     * next activity through handleDefaultSide. The slide runs only when the flag matches the
     * button, but the flag flips on every tap.
     */
    private fun taskClick() {
        findViewById<ImageView>(R.id.iv_task_hide)?.setOnClickListener {
            if (VideoTaskManager.mTaskShow) {
                handleSideHide()
            }
            VideoTaskManager.mTaskShow = !VideoTaskManager.mTaskShow
            updateSideUI()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<ImageView>(R.id.iv_task_show)?.setOnClickListener {
            if (!VideoTaskManager.mTaskShow) {
                handleSideShow()
            }
            VideoTaskManager.mTaskShow = !VideoTaskManager.mTaskShow
            updateSideUI()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Tapping the ring, the count or the label all open the task center.
        findViewById<RelativeLayout>(R.id.rl_progress).setOnClickListener {
            showTaskCenter()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.tv_task_progress).setOnClickListener {
            showTaskCenter()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.tv_get_progress).setOnClickListener {
            showTaskCenter()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun showTaskCenter() {
        // Nothing happens inside the task center itself, so it is never stacked on top of itself.
        // Elsewhere, the analytics event is sent before opening it.
        if (this is TaskCenterActivity) {
            return
        }
        SensorDataManager.goMission("首页-金币")
        TaskCenterActivity.show(this)
    }

    private fun handleSideHide() {
        // Animates the right margin from 0 to -35 dp over 300 ms. The params are cast to
        // LinearLayout.LayoutParams, so the widget's parent in layout_task must be a LinearLayout.
        // Setting layoutParams again each frame triggers the relayout.
        val valueAnimator = ValueAnimator.ofInt(mMoveStart, mMoveEnd).apply {
            duration = 300
            addUpdateListener {
                val value = it.animatedValue as Int
                val layoutParams = this@BaseActivity.findViewById<RelativeLayout>(R.id.ll_view_video)
                    .layoutParams as LinearLayout.LayoutParams
                layoutParams.rightMargin = value
                this@BaseActivity.findViewById<RelativeLayout>(R.id.ll_view_video).layoutParams =
                    layoutParams
            }
        }
        valueAnimator.start()
    }

    private fun handleSideShow() {
        // The reverse slide, from -35 dp back to 0, so the widget moves fully on screen.
        val valueAnimator = ValueAnimator.ofInt(mMoveEnd, mMoveStart).apply {
            duration = 300
            addUpdateListener {
                val value = it.animatedValue as Int
                val layoutParams = this@BaseActivity.findViewById<RelativeLayout>(R.id.ll_view_video)
                    .layoutParams as LinearLayout.LayoutParams
                layoutParams.rightMargin = value
                this@BaseActivity.findViewById<RelativeLayout>(R.id.ll_view_video).layoutParams =
                    layoutParams
            }
        }
        valueAnimator.start()
    }

    /**
     * Jumps straight to the position from the shared flag, without animation, so a new activity
     * matches the state left by the last one.
     */
    fun handleDefaultSide() {
        var startX = if (VideoTaskManager.mTaskShow) mMoveStart else mMoveEnd
        var layoutParams = this@BaseActivity.findViewById<RelativeLayout>(R.id.ll_view_video)
            .layoutParams as LinearLayout.LayoutParams
        layoutParams.rightMargin = startX
        this@BaseActivity.findViewById<RelativeLayout>(R.id.ll_view_video).layoutParams =
            layoutParams
        updateSideUI()
    }

    /**
     * Expanded shows the hide arrow, the progress area and the text. Collapsed shows the show
     * arrow and the small rl_hide area.
     */
    private fun updateSideUI() {
        if (VideoTaskManager.mTaskShow) {
            findViewById<ImageView>(R.id.iv_task_hide).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_task_show).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_progress).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_hide).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_text).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_task_hide).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_task_show).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_progress).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_hide).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_text).visibility = View.GONE
        }
    }
}
