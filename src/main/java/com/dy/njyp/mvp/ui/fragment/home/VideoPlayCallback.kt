/*
 * Keeps one video page's views, the task timer and the progress bars in step with engine events.
 * Stop and pause cancel the host activity's task timer and save the bean's current_time, while
 * playing restarts that timer. onPrepared sizes the video, decides full-screen support and starts
 * a repeating ticker. Errors either toast or refetch the token, and status exceptions restart
 * playback after a dialog.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.os.Handler
import android.view.View
import com.dy.njyp.R
import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.VideoTaskManager
import com.jess.arms.utils.LogUtils
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoEngineSimpleCallback
import com.ss.ttvideoengine.utils.Error

class VideoPlayCallback(private var outer: FollowFragmentCurrentPageSelect, private var viewHolder: Tiktok2Adapter.ViewHolder, private var tiktokBean: VideoBean): VideoEngineSimpleCallback() {
    override fun onPlaybackStateChanged(playEngine: TTVideoEngine?, playbackState: Int) {
        LogUtils.debugInfo("VideoPlay", "onPlaybackStateChanged $playEngine $playbackState")
        when (playbackState) {
            TTVideoEngine.PLAYBACK_STATE_STOPPED -> { // 播放停止
                viewHolder.play_btn.visibility = View.GONE
                viewHolder.flProgressBig.visibility = View.GONE
                viewHolder.mThumb.visibility = View.VISIBLE
                // Records watch time for the current position at flVideo's current speed, then
                // stops the activity's timer; the host activity must be a BaseActivity or the cast
                // throws.
                outer.fragment.recordTimes(outer.fragment.mCurPos, viewHolder.flVideo.currentSpeed)
                (outer.fragment.activity as BaseActivity<*>).cancelTaskTime()
                VideoTaskManager.saveVideoTime(tiktokBean.id, tiktokBean.current_time)
            }
            TTVideoEngine.PLAYBACK_STATE_PLAYING -> { // 开始播放
                outer.fragment.mIsClickDismiss = true
                outer.fragment.disMissVideoStateDialog()
                viewHolder.play_btn.visibility = View.GONE
                viewHolder.mThumb.visibility = View.GONE
                viewHolder.flProgressBig.visibility = View.GONE
                // Acts only once: the first PLAYING after the fragment sets
                // mShouldResetRecordTimes restarts mLogTime, and later PLAYING events leave it
                // alone.
                if (outer.fragment.mShouldResetRecordTimes) {
                    outer.fragment.mLogTime = System.currentTimeMillis()
                    outer.fragment.mShouldResetRecordTimes = false
                }

                // 开始计时
                tiktokBean.current_time = 0
                (outer.fragment.activity as BaseActivity<*>).startTaskTime(tiktokBean, outer.fragment.mTtVideoEngine!!.duration / 1000)
                // The timer above starts from current_time 0 with the whole-second duration/1000,
                // so a duration of 15500 passes 15. PAUSED swaps this icon back.
                viewHolder.flVideo.ivPause.setImageResource(R.drawable.ic_replay_pause)
            }
            TTVideoEngine.PLAYBACK_STATE_PAUSED -> { // 暂停
                // The play button appears only for pauses the fragment flagged as clicks, and the
                // flag is cleared so the next unflagged pause leaves the button hidden.
                if (outer.fragment.mIsClickPause) {
                    viewHolder.play_btn.visibility = View.VISIBLE
                    outer.fragment.mIsClickPause = false
                }
                (outer.fragment.activity as BaseActivity<*>).cancelTaskTime()
                VideoTaskManager.saveVideoTime(tiktokBean.id, tiktokBean.current_time)
                viewHolder.flVideo.ivPause.setImageResource(R.drawable.ic_replay_start)
            }
        }
    }


    override fun onPrepared(engine: TTVideoEngine?) {
        val videoWidth = engine!!.videoWidth
        val videoHeight = engine.videoHeight

        viewHolder.flVideo.setVideoSize(videoWidth, videoHeight)
        // Treats video wider than 1.5 to 1 as full-screen capable: 1920x1080 passes since 1920 >
        // 1620, and 1280x960 fails since 1280 < 1440.
        tiktokBean.supportFullScreen = videoWidth > videoHeight * 1.5
        outer.fragment.mTiktok2Adapter?.handleFullScreen(viewHolder, tiktokBean)
        val duration = outer.fragment.mTtVideoEngine?.duration ?: 0
        viewHolder.tv_time_total.text = " / ${MvpUtils.stringForTime(duration)}"
        viewHolder.flVideo.tvTotal.text = MvpUtils.stringForTime(duration).toString()
        // With a zero duration the labels show zero and no ticker starts, so the ticker's
        // 100/duration never divides by zero.
        if (duration == 0) {
            return
        }
        // Cancels the previous ticker first so only one ticker updates the bars after each
        // prepare.
        outer.fragment.mRxTimerUtil?.cancel()
        outer.fragment.mRxTimerUtil?.interval(100, object : RxTimerUtil.IRxNext {
            override fun doNext(number: Long) {
                val curPer = outer.fragment.mTtVideoEngine?.currentPlaybackTime?.toFloat()
                // Converts the position to a percent of duration: 5000 into 20000 gives 25,
                // written to both bars as an int.
                val perent: Float = (100.toFloat() / duration) * curPer!!
                outer.fragment.mVideoProgress?.progress = perent.toInt()
                if (viewHolder.flVideo != null) {
                    viewHolder.flVideo.seekBar.progress = perent.toInt()
                    viewHolder.flVideo.tvCurrent.text = MvpUtils.stringForTime(curPer.toInt())
                }
            }
        })
    }

    override fun onVideoSizeChanged(engine: TTVideoEngine?, width: Int, height: Int) {
        super.onVideoSizeChanged(engine, width, height)
        viewHolder.flVideo.setVideoSize(width, height)
    }

    override fun onError(error: Error?) {
        super.onError(error)
        // -499975 only toasts a network warning, and -9990 asks the fragment for a new play auth
        // token for this page's position; other codes are left to super.
        if (error!!.code == -499975) {
            ToastUtil.toast("网络不给力，请检查网络")
        } else if (error.code == -9990) {
            outer.fragment.getPlayAuthToken(outer.position, tiktokBean)
        }
    }

    override fun onVideoStatusException(status: Int) {
        super.onVideoStatusException(status)
        // 出现这些状态时显示提示，一秒后重新播放
        if (status == 3
                || status == 4
                || status == 20
                || status == 30
                || status == 1000) {
            outer.fragment.showVideoStateDialog()
            // The Handler posts on the calling thread's Looper and calls videoStart after 1000 ms;
            // the next PLAYING state dismisses the dialog.
            Handler().postDelayed(Runnable {
                outer.fragment.videoStart()
            }, 1000)
        }
    }
}
