/*
 * Drives one page's video UI from the shared engine's events. Playback states toggle the play
 * button, the thumbnail and the big progress overlay, start or cancel the host activity's task
 * timer, and save the bean's watch time. onPrepared sizes the view, decides full screen and starts
 * a 100 ms loop that copies the engine position into two progress bars. Errors either toast,
 * request a new play token, or show a dialog and restart playback. All engine and flag state lives
 * on outer.fragment, which the seek, surface and speed listeners share.
 */
package com.dy.njyp.mvp.ui.fragment.friend

import android.os.Handler
import android.view.View

import com.dy.njyp.R
import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.VideoTaskManager
import com.jess.arms.utils.LogUtils
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoEngineSimpleCallback
import com.ss.ttvideoengine.utils.Error

class CurrentPageSelectEngineCallback(
    private val outer: CurrentPageSelectAction,
    private val viewHolder: Tiktok2Adapter.ViewHolder,
    private val tiktokBean: VideoBean
) :
    VideoEngineSimpleCallback() {
    override fun onPlaybackStateChanged(engine: TTVideoEngine?, playbackState: Int) {
        LogUtils.debugInfo("VideoPlay", "onPlaybackStateChanged ${engine} $playbackState")

        when (playbackState) {
            // 停止
            TTVideoEngine.PLAYBACK_STATE_STOPPED -> {
                viewHolder.play_btn.visibility = View.GONE
                viewHolder.flProgressBig.visibility = View.GONE
                viewHolder.mThumb.visibility = View.VISIBLE
                // Records watch data for the current position at the speed the player view
                // reports, before the timer is cancelled and the time is saved.
                outer.fragment.recordTimes(outer.fragment.mCurPos, viewHolder.flVideo.currentSpeed)
                (outer.fragment.activity as BaseActivity<*>).cancelTaskTime()
                VideoTaskManager.saveVideoTime(tiktokBean.id, tiktokBean.current_time)
            }
            // 播放
            TTVideoEngine.PLAYBACK_STATE_PLAYING -> {
                // Closes any state dialog raised by onVideoStatusException once playback actually
                // starts.
                outer.fragment.mIsClickDismiss = true
                outer.fragment.disMissVideoStateDialog()
                viewHolder.play_btn.visibility = View.GONE
                viewHolder.mThumb.visibility = View.GONE
                viewHolder.flProgressBig.visibility = View.GONE

                //触发播放
                if (outer.fragment.mRecordReset) {
                    outer.fragment.mLogTime = System.currentTimeMillis()
                    outer.fragment.mRecordReset = false
                }

                // Every PLAYING, including a resume from pause, restarts current_time at 0; the
                // timer then gets the engine duration divided by 1000, e.g. 15000 becomes 15.
                tiktokBean.current_time = 0 //开始时为0

                (outer.fragment.activity as BaseActivity<*>).startTaskTime(
                    tiktokBean,
                    (outer.fragment.mTtVideoEngine!!.duration / 1000).toInt()
                )
                viewHolder.flVideo.ivPause.setImageResource(R.drawable.ic_replay_pause)
            }
            // 暂停
            TTVideoEngine.PLAYBACK_STATE_PAUSED -> {
                // The play button appears only for a pause the user asked for; the flag is
                // consumed here, so other pauses keep the button hidden.
                if (outer.fragment.mIsClickPause) {
                    viewHolder.play_btn.visibility = View.VISIBLE
                    outer.fragment.mIsClickPause = false
                }
                //暂停播放
                //保存 视频时间
                (outer.fragment.activity as BaseActivity<*>).cancelTaskTime()
                VideoTaskManager.saveVideoTime(tiktokBean.id, tiktokBean.current_time)
                viewHolder.flVideo.ivPause.setImageResource(R.drawable.ic_replay_start)
            }
        }
    }


    override fun onPrepared(engine: TTVideoEngine?) {
        val videoWidth = engine!!.videoWidth
        val videoHeight = engine.videoHeight
        /**
         * 根据 width / height 和 父控件宽高计算实际显示的 width / height
         */
        viewHolder.flVideo.setVideoSize(videoWidth, videoHeight)
        //水平和垂直比例大于1.5判断为全面屏
        tiktokBean.supportFullScreen = videoWidth > videoHeight * 1.5
        // supportFullScreen is set just above, before handleFullScreen reads it: 1920×1080 gives
        // 1920 > 1620, so true; 1080×1920 gives false.
        outer.fragment.mTiktok2Adapter?.handleFullScreen(viewHolder, tiktokBean)
        val duration = outer.fragment.mTtVideoEngine?.duration ?: 0
        viewHolder.tv_time_total.text = " / " + MvpUtils.stringForTime(duration)
        viewHolder.flVideo.tvTotal.text = MvpUtils.stringForTime(duration).toString()
        // A zero duration starts no timer; any earlier timer is cancelled first so that only one
        // loop updates the bars.
        if (duration != 0) {
            //开始更新进度条
            outer.fragment.mRxTimerUtil?.cancel()
            outer.fragment.mRxTimerUtil?.interval(100) {
                val currentPlaybackTime =
                    outer.fragment.mTtVideoEngine?.currentPlaybackTime?.toFloat()!!
                // Progress is a 0–100 percentage: duration 20000 and position 5000 give 0.005 ×
                // 5000 = 25.
                val progress = (100.0f / duration) * currentPlaybackTime
                outer.fragment.mVideoProgress.progress = progress.toInt()
                viewHolder.flVideo?.let {
                    it.seekBar.progress = progress.toInt()
                    it.tvCurrent.text = MvpUtils.stringForTime(currentPlaybackTime.toInt())
                }
            }
        }
    }

    override fun onVideoSizeChanged(
        engine: TTVideoEngine?,
        width: Int,
        height: Int
    ) {
        super.onVideoSizeChanged(engine, width, height)
        /**
         * 根据 width / height 和 父控件宽高计算实际显示的 width / height
         */
        viewHolder.flVideo.setVideoSize(width, height)

    }

    override fun onError(error: Error?) {
        super.onError(error)
        // Only two error codes are handled: one shows a network toast, the other asks the fragment
        // for a new play token for this position and bean; other errors do nothing here.
        if (error!!.code == -499975) {
            ToastUtil.toast("网络不给力，请检查网络")
        } else if (error.code == -9990) {
            outer.fragment.getPlayAuthToken(outer.position, tiktokBean)
        }
    }

    override fun onVideoStatusException(status: Int) {
        super.onVideoStatusException(status)
        // For the listed status values, a state dialog is shown and videoStart is retried once,
        // one second later, on the calling thread's looper.
        if (status == 3 || status == 4 || status == 20 || status == 30 || status == 1000) {
            outer.fragment.showVideoStateDialog()
            Handler().postDelayed({
                outer.fragment.videoStart()
            }, 1000)
        }
    }


}
