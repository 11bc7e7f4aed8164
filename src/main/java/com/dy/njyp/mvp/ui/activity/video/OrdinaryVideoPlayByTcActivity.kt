/*
 * Plays one video URL with Tencent's TXVodPlayer inside the fl_video container, looping it. show()
 * puts the URL in the intent extras. initData builds the player and its TXCloudVideoView, wires
 * the back button and tap-to-toggle, then calls startPlay when the URL is non-empty. startPlay
 * attaches the view and starts playback. Player events then drive the seek bar, the total time and
 * the overlays, while the seek bar listener seeks the player back. mVodPlayer and mPlayerView are
 * shared by all methods and nulled on destroy, after which videoStart, videoPause and videoStop do
 * nothing.
 */
package com.dy.njyp.mvp.ui.activity.video

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.DisplayMode
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.VideoUtils
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import android.content.Context
import android.content.Intent
import kotlinx.android.synthetic.main.activity_ordinary_video_play.*

/**
 * 类描述：腾讯播放器
 */
class OrdinaryVideoPlayByTcActivity : BaseActivity<CommonPresenter>(), CommonContract.View {


    companion object {
        /**
         * Only the play_url extra is set; the activity reads it back lazily as playUrl.
         */
        fun show(context: Context?, play_url: String) {
            val bundle = Bundle().apply {
                putString("play_url", play_url)
            }
            IntentUtil.redirect(context, OrdinaryVideoPlayByTcActivity::class.java, false, bundle)
        }
    }

    // True between onStartTrackingTouch and onStopTrackingTouch; while set, progress events leave
    // the seek bar alone, so the thumb under the finger is not pulled back to the playing
    // position.
    internal var mProgressIsDragging: Boolean = false

    /** 播放地址 */
    private val playUrl: String? by lazy { intent.extras?.getString("play_url", "") }

    /** 腾讯播放器 */
    private var mVodPlayer: TXVodPlayer? = null

    /** 腾讯播放器view */
    private var mPlayerView: TXCloudVideoView? = null

    //视频是否点击暂停
    private var mIsClickPause = false

    /**** 初始化腾讯视频引擎 */
    private fun initTcVideoEngine() {
        // The view is created here but only added to the layout in startPlay; setPlayerView links
        // it to the player as the surface it renders into.
        mPlayerView = TXCloudVideoView(this)
        mVodPlayer = TXVodPlayer(this).apply {
            setPlayerView(mPlayerView)
            setLoop(true)
        }
    }

    /**** 释放腾讯视频引擎 */
    private fun releaseTcVideoEngine() {
        // Runs only if a player exists, so a second call does nothing. Play is stopped before the
        // view is destroyed, and both fields are then nulled so later videoStart, videoPause and
        // videoStop calls fall through their null checks.
        mVodPlayer?.let {
            it.stopPlay(true)
            mPlayerView?.onDestroy()
            mVodPlayer = null
            mPlayerView = null
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        hideTitleBar()

        StatusBarUtil.setImmersive(this, rl_top)
        iv_back.setOnClickListener {
            finish()
        }
        iv_more.visibility = View.GONE
        // Must run before the click listener can fire and before startPlay, because both use
        // mVodPlayer and mPlayerView.
        initTcVideoEngine()

        fl_video.setOnClickListener {
            // Tapping the video toggles playback. Only a tap-triggered pause sets mIsClickPause,
            // so only that pause shows play_btn in videoPause, while the pause from onPause does
            // not.
            if (mVodPlayer!!.isPlaying) {
                mIsClickPause = true
                videoPause()
            } else {
                videoStart()
            }
        }

        playUrl?.let {
            if (it.isNotEmpty()) {
                startPlay(it)
            }
        }
    }

    override fun showMessage(message: String) = ArmsUtils.snackbarText(message)

    override fun launchActivity(intent: Intent) = ArmsUtils.startActivity(intent)

    override fun killMyself() = finish()

    /**** 开始播放 */
    private fun startPlay(videoUrl: String) {
        fl_video.setDisplayMode(DisplayMode.DISPLAY_MODE_ASPECT_FILL_X)
        // Android allows a view only one parent, so the player view is detached from any previous
        // container first; index 0 puts it beneath fl_video's other children.
        VideoUtils.removeViewFormParent(mPlayerView)
        fl_video.addView(mPlayerView, 0, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        fl_video.setDisplayView(mPlayerView)
        mVodPlayer?.let { player ->
            // 设置播放模式
            player.setLoop(true)
            //设置视频资源
            player.startVodPlay(videoUrl)
            // 播放状态
            player.setVodListener(object : ITXVodPlayListener {
                // Registered after startVodPlay, so events raised before this call do not reach
                // it. Each handled event number selects one UI update; every event is logged.
                override fun onPlayEvent(p0: TXVodPlayer?, event: Int, bundle: Bundle) {
                    LogUtils.debugInfo("onPlayEvent_event=$event}")
                    when (event) {
                        // 网络断开
                        TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                            ToastUtil.toast("网络不给力，请检查网络")
                        }
                        // 视频尺寸变化时调整显示
                        TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION, TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED -> fl_video.setVideoSize(player.width, player.height)
                        // 显示进度条和总时长
                        TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME -> {
                            video_progress.visibility = View.VISIBLE
                            // duration is treated as seconds and scaled to milliseconds for
                            // stringForTime; a 95.5 s video gives 95500.
                            tv_time_total.text = " / " + MvpUtils.stringForTime((player.duration * 1000).toInt())
                        }
                        // 隐藏播放按钮和拖动进度框
                        TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                            // Once playback begins, the play button and the large drag overlay are
                            // hidden.
                            findViewById<ImageView>(R.id.play_btn).visibility = View.GONE
                            findViewById<FrameLayout>(R.id.fl_progress_big).visibility = View.GONE
                        }
                        // 视频播放进度事件
                        TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                            val progress: Int = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS)
                            val duration: Int = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS)
                            // Both values are milliseconds, giving a 0 to 100 position: 15000 ms
                            // of 60000 ms yields 25.0, truncated to 25 for the seek bar, whose
                            // range the listener below also takes as 0 to 100.
                            var percent = 100.0f / duration * progress

                            // This return leaves only onPlayEvent, not the activity.
                            if (video_progress == null) return
                            if (!mProgressIsDragging) video_progress.setProgress(percent.toInt())
                        }
                    }
                }

                override fun onNetStatus(p0: TXVodPlayer?, p1: Bundle?) {
                }
            })

            //播放进度拖动
            video_progress.setOnSeekBarChangeListener(
                    object : SeekBar.OnSeekBarChangeListener {

                        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                            if (fromUser) {
                                //设置视频播放进度修改栏值
                                val total = player.duration.toInt()
                                // Maps the 0 to 100 bar value to whole seconds: 30 on a 120 s
                                // video gives 36, shown as 36000 ms. Integer division truncates,
                                // so 33 on a 10 s video gives 3.
                                val progressValue = progress * total / 100
                                tv_time_progress.text = MvpUtils.stringForTime(progressValue * 1000)
                            }
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar?) {
                            mProgressIsDragging = true
                            //修改为可视状态
                            findViewById<FrameLayout>(R.id.fl_progress_big).visibility = View.VISIBLE
                        }

                        override fun onStopTrackingTouch(seekBar: SeekBar) {
                            mProgressIsDragging = false

                            //隐藏视频修改界面
                            findViewById<FrameLayout>(R.id.fl_progress_big).visibility = View.GONE

                            //根据进度条进度，设置视频播放进度
                            val total = player.duration.toInt()
                            // Same mapping as in onProgressChanged, so the seek target is in whole
                            // seconds; 50 on a 61 s video gives 30.
                            val progress = seekBar.progress * total / 100
                            player.seek(progress)

                            //开始播放
                            videoStart()

                            // Reports the end of a drag to the Sensors analytics tracker as a
                            // click on the seek bar.
                            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
                        }
                    })

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base class's teardown; once it returns, mVodPlayer is null.
        releaseTcVideoEngine()
    }

    override fun onPause() {
        super.onPause()
        // mIsClickPause is false on this path, so play_btn stays hidden when the screen goes to
        // the background.
        videoPause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes playback on every return to the foreground, whatever paused it.
        videoStart()
    }

    fun videoStart() {
        mVodPlayer?.let { it.resume() }
    }

    fun videoPause() {
        mVodPlayer?.let {
            it.pause()
            // The flag is consumed here, so the next pause shows the button only if it too came
            // from a tap.
            if(mIsClickPause){
                play_btn.visibility=View.VISIBLE
                mIsClickPause = false
            }
        }
    }

    fun videoStop() {
        mVodPlayer?.let { it.stopPlay(true) }
    }

    override fun getContentView(): Int =R.layout.activity_ordinary_video_play

    override fun needStatus(): Boolean =false

    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
