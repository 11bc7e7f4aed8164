/*
 * Plays one video from a direct URL, passed in the launch bundle under "play_url", in a
 * TextureView inside fl_video, with looping playback, tap to pause and a seek bar. initData
 * creates the TTVideoEngine first because the tap handler and startPlay both use it, and the
 * engine gets a surface and starts only when the texture becomes available. The engine's simple
 * callback drives the screen: onPrepared starts a polling timer that moves video_progress, and
 * state changes hide or show play_btn and the seek overlay. The engine pauses in onPause and plays
 * again in onResume, and onDestroy releases the engine and cancels the timer.
 */
package com.dy.njyp.mvp.ui.activity.video

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar

import com.dy.njyp.R
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.DisplayMode
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.VideoUtils
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoEngineSimpleCallback
import com.ss.ttvideoengine.utils.Error
import kotlinx.android.synthetic.main.activity_ordinary_video_play.*

class OrdinaryVideoPlayActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    companion object {
        /**
         * Stores the URL under "play_url", the same key that the play_url property reads back.
         */
        fun show(context: Context?, play_url: String) {
            val bundle = Bundle()
            bundle.putString("play_url", play_url)
            IntentUtil.redirect(context, OrdinaryVideoPlayActivity::class.java, false, bundle)
        }
    }


    // Read once, on first use; an intent without extras gives null and a missing key gives an
    // empty string, and initData skips startPlay in both cases.
    private val play_url: String? by lazy {
        intent.extras?.getString("play_url", "")
    }

    // Created in initVideoEngine and set back to null in onDestroy; the tap handler dereferences
    // it with !!, so it has to exist before any tap.
    private var ttVideoEngine: TTVideoEngine? = null
    private var mRxTimerUtil = RxTimerUtil.instance()
    // Set only when the user taps to pause, so the PAUSED callback shows play_btn for that case
    // and not for pauses from onPause; the callback clears it again.
    private var mIsClickPause: Boolean = false

    override fun needStatus(): Boolean {
        return false
    }

    override fun needTextureView(): Boolean {
        return true
    }


    override fun getContentView(): Int {
        return R.layout.activity_ordinary_video_play
    }

    // Builds the Dagger component with this activity passed to CommonModule and injects this
    // activity's dependencies.
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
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

        // Runs before the tap listener and startPlay, which both use the engine.
        initVideoEngine()

        // A tap plays again when the engine is paused or stopped; in any other state it marks the
        // pause as the user's own and pauses.
        fl_video.setOnClickListener {
            if (ttVideoEngine!!.playbackState == TTVideoEngine.PLAYBACK_STATE_PAUSED || ttVideoEngine!!.playbackState == TTVideoEngine.PLAYBACK_STATE_STOPPED) {
                videoStart()
            } else {
                mIsClickPause = true
                videoPause()
            }
        }
        if (!play_url.isNullOrEmpty()) {
            startPlay(play_url!!)
        }

    }

    private fun initVideoEngine() {
        ttVideoEngine = TTVideoEngine(BaseApplication.context(), 0)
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
        finish()
    }

    //播放器相关
    private fun startPlay(url: String) {

        // The texture view is removed from any earlier parent first, because Android throws when a
        // view that already has a parent is added; index 0 places it beneath the other children of
        // fl_video.
        fl_video.setDisplayMode(DisplayMode.DISPLAY_MODE_ASPECT_FILL_X)
        VideoUtils.removeViewFormParent(mTextureView)
        fl_video.addView(mTextureView, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        fl_video.setDisplayView(mTextureView)

        // Playback is set up and started inside this callback, so the engine gets its Surface
        // before play is called.
        mTextureView?.setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                ttVideoEngine?.setSurface(Surface(surface))

                ttVideoEngine?.setIntOption(160, 1)
                ttVideoEngine?.setIntOption(21, 1)

                ttVideoEngine?.setIntOption(4, 0)
                ttVideoEngine?.setLooping(true)
                ttVideoEngine?.setDirectURL(url)
                ttVideoEngine?.play()
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

            }

            // Returning true lets the TextureView release the SurfaceTexture itself after this
            // call.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }

        })

        video_progress.visibility = View.VISIBLE

        ttVideoEngine?.setVideoEngineSimpleCallback(object : VideoEngineSimpleCallback() {
            @SuppressLint("LongLogTag")
            override fun onPrepared(engine: TTVideoEngine?) {
                fl_video.setVideoSize(engine!!.videoWidth, engine.videoHeight)

                // duration falls back to 0, and the timer starts only for a non-zero duration,
                // which keeps the division in each tick away from zero. Each tick maps the
                // position onto a 0 to 100 scale: duration 200000 and position 50000 give 100 /
                // 200000 * 50000 = 25.
                var duration = ttVideoEngine?.duration ?: 0
                tv_time_total.text = " / ${MvpUtils.stringForTime(duration)}"
                if (duration != 0) {
                    mRxTimerUtil.interval(100) {
                        val currentTime = ttVideoEngine?.currentPlaybackTime?.toFloat()
                        val time = 100f / duration
                        val result = time * currentTime!!
                        video_progress.progress = result.toInt()
                    }
                }
            }

            @SuppressLint("LongLogTag")
            override fun onPlaybackStateChanged(engine: TTVideoEngine?, playbackState: Int) {
                LogUtils.debugInfo("VideoPlay", "onPlaybackStateChanged $engine $playbackState")
                // Playing and stopped both hide play_btn and the seek overlay; paused shows
                // play_btn only after a user tap, so pauses from the lifecycle leave the button
                // hidden.
                when (playbackState) {
                    TTVideoEngine.PLAYBACK_STATE_PLAYING -> {
                        play_btn.visibility = View.GONE
                        fl_progress_big.visibility = View.GONE
                    }
                    TTVideoEngine.PLAYBACK_STATE_PAUSED -> {
                        if (mIsClickPause) {
                            play_btn.visibility = View.VISIBLE
                            mIsClickPause = false
                        }
                    }
                    TTVideoEngine.PLAYBACK_STATE_STOPPED -> {
                        play_btn.visibility = View.GONE
                        fl_progress_big.visibility = View.GONE
                    }

                }
            }

            override fun onVideoSizeChanged(engine: TTVideoEngine?, width: Int, height: Int) {
                super.onVideoSizeChanged(engine, width, height)
                fl_video.setVideoSize(width, height)
            }

            // Only this one error code shows a toast that asks the user to check the network; any
            // other error goes only to the superclass.
            override fun onError(error: Error?) {
                super.onError(error)
                if (error!!.code == -499975) {
                    ToastUtil.toast("请检查网络")
                }
            }
        })

        video_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only drags by the user seek. The bar value is scaled back onto the duration:
            // duration 200000 at progress 25 gives 200000 * 25 / 100 = 50000, which is both the
            // seek target and the text shown in tv_time_progress.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    fl_progress_big.visibility = View.VISIBLE
                    var duration = ttVideoEngine?.duration ?: 0
                    val divisor = 100
                    val seek = duration * progress / divisor
                    ttVideoEngine?.seekTo(seek, null)
                    video_progress.progress = progress
                    tv_time_progress.text = MvpUtils.stringForTime(seek)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // Letting go of the bar hides the overlay shown while dragging and plays again, even
            // if the video was paused before the drag.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                fl_progress_big.visibility = View.GONE
                videoStart()
            }

        })

    }

    // The engine is released and the field set to null, so later lifecycle calls to videoStart or
    // videoPause do nothing; the timer is cancelled so that it stops reading the engine.
    override fun onDestroy() {
        super.onDestroy()
        if (ttVideoEngine != null) {
            ttVideoEngine?.release()
            ttVideoEngine = null
        }
        mRxTimerUtil?.cancel()
    }

    // Pauses without setting mIsClickPause, so play_btn stays hidden while the activity is in the
    // background.
    override fun onPause() {
        super.onPause()
        videoPause()
    }

    override fun onResume() {
        super.onResume()
        videoStart()
    }

    // The null check means these helpers do nothing once onDestroy has cleared the engine.
    fun videoStart() {
        if (ttVideoEngine != null) {
            ttVideoEngine?.play()
        }
    }

    fun videoPause() {
        if (ttVideoEngine != null) {
            ttVideoEngine?.pause()
        }
    }

    fun videoStop() {
        if (ttVideoEngine != null) {
            ttVideoEngine?.stop()
        }
    }

    private fun getVideoInfo() {
    }


}
