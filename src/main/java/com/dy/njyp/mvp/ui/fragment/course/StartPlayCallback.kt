/*
 * Connects TTVideoEngine playback events to one course list item's views and to state held on
 * CourseCollectionFragment. State changes toggle the play button, thumbnail, large progress
 * overlay and pause icon; PLAYING also dismisses the fragment's state dialog and may restart
 * mLogTime, while STOPPED calls recordTimes. Render start sizes the video view, decides
 * full-screen support from the aspect ratio, shows the total duration and starts a 100 ms ticker
 * on the fragment's mRxTimerUtil that writes progress into both seek bars. Listed status
 * exceptions show the state dialog and call videoStart one second later.
 */
package com.dy.njyp.mvp.ui.fragment.course

import android.os.Handler
import android.view.View
import com.dy.njyp.R
import com.dy.njyp.mvp.adapter.CourseAdapter
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.NoClickSeekBar
import com.jess.arms.utils.LogUtils
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoEngineSimpleCallback
import com.ss.ttvideoengine.utils.Error

/**
 * Playback callback for the video started in the course collection list.
 */
class StartPlayCallback(
    private val fragment: CourseCollectionFragment,
    private val viewHolder: CourseAdapter.ViewHolder,
    private val tiktokBean: ClassBean
) :
    VideoEngineSimpleCallback() {
    override fun onPrepared(engine: TTVideoEngine?) {
    }

    override fun onPlaybackStateChanged(engine: TTVideoEngine?, playbackState: Int) {
        LogUtils.debugInfo("VideoPlay", "onPlaybackStateChanged $engine $playbackState")
        when (playbackState) {
            TTVideoEngine.PLAYBACK_STATE_PAUSED -> {
                // mIsClickPause works as a one-shot flag: the play button is shown only for a
                // pause that finds the flag set, and clearing it means a later pause leaves the
                // button hidden unless the flag is set again.
                if (fragment.mIsClickPause) {
                    viewHolder.play_btn.visibility = View.VISIBLE
                    fragment.mIsClickPause = false
                }
                viewHolder.flVideo.ivPause.setImageResource(R.drawable.ic_replay_start)
            }
            TTVideoEngine.PLAYBACK_STATE_PLAYING -> {
                fragment.isClickDismiss = true
                fragment.disMissVideoStateDialog()
                viewHolder.play_btn.visibility = View.GONE
                viewHolder.mThumb.visibility = View.GONE
                viewHolder.flProgressBig.visibility = View.GONE
                // Only the first PLAYING after mShouldResetRecordTimes is set restarts mLogTime,
                // so later resumes keep the earlier start time.
                if (fragment.mShouldResetRecordTimes) {
                    fragment.mLogTime = System.currentTimeMillis()
                    fragment.mShouldResetRecordTimes = false
                }
                viewHolder.flVideo.ivPause.setImageResource(R.drawable.ic_replay_pause)
            }
            TTVideoEngine.PLAYBACK_STATE_STOPPED -> {
                viewHolder.play_btn.visibility = View.GONE
                viewHolder.flProgressBig.visibility = View.GONE
                viewHolder.mThumb.visibility = View.VISIBLE
                fragment.recordTimes(
                    null
                )
            }
            else -> {
            }
        }
    }

    override fun onRenderStart(engine: TTVideoEngine?) {
        // requireView throws if the fragment has no view, so this needs the fragment's layout to
        // be created.
        fragment.requireView().findViewById<NoClickSeekBar>(R.id.mVideoProgress)
            .visibility = View.VISIBLE
        val video_width = engine!!.videoWidth
        val video_height = engine.videoHeight
        viewHolder.flVideo.setVideoSize(video_width, video_height)
        // A 1920x1080 video gives 1920 > 1620, which allows full screen, while 1280x960 gives 1280
        // > 1440, which does not.
        tiktokBean.supportFullScreen = video_width > video_height * 1.5
        // When info is hidden, the fullscreen button is hidden outright; otherwise the adapter
        // decides using the supportFullScreen value set just above.
        if (fragment.mHideVideoInfo) {
            viewHolder.fullscreen.visibility = View.GONE
        } else {
            fragment.mCourseAdapter?.let {
                it.handleFullScreen(viewHolder, tiktokBean)
            }
        }
        // Duration comes from the fragment's engine, not from the engine passed in, and falls back
        // to 0, in which case no ticker is started.
        val duration = fragment.ttVideoEngine?.duration ?: 0
        viewHolder.tv_time_total.text = " / " + MvpUtils.stringForTime(duration)
        viewHolder.flVideo.tvTotal.text = (MvpUtils.stringForTime(duration).toString())
        if (duration != 0) {
            // The fragment-owned timer is cancelled before interval is called on it again on each
            // render start.
            if (fragment.mRxTimerUtil != null) {
                fragment.mRxTimerUtil?.cancel()
            }
            // Refresh the progress bars and the current time every 100 ms
            fragment.mRxTimerUtil?.interval((100).toLong(), object : RxTimerUtil.IRxNext {
                override fun doNext(number: Long) {
                    if (fragment.ttVideoEngine != null) {
                        val engine = fragment.ttVideoEngine
                        val currentPlaybackTime =
                            if (engine != null) engine.currentPlaybackTime.toFloat() else null
                        // Percentage of the total duration, e.g. duration = 200000 and
                        // currentPlaybackTime = 50000 gives 25. The !! holds because engine was
                        // checked just above.
                        val progressPercent = (100.0f / duration.toFloat() * currentPlaybackTime!!)
                        LogUtils.debugInfo("当前进度为============$progressPercent")
                        LogUtils.debugInfo(
                            "当前进度为mVideoProgress============" +
                                    fragment.requireView()
                                        .findViewById<NoClickSeekBar>(R.id.mVideoProgress).progress
                        )
                        // The bar gets the percentage truncated to an int, so 25.9 shows as 25.
                        fragment.requireView()
                            .findViewById<NoClickSeekBar>(R.id.mVideoProgress)?.progress =
                            progressPercent.toInt()
                        viewHolder.flVideo?.let {
                            it.seekBar.progress = progressPercent.toInt()
                            it.tvCurrent.text =
                                MvpUtils.stringForTime(currentPlaybackTime.toInt())
                        }
                    }
                }
            })
        }
    }

    override fun onVideoSizeChanged(engine: TTVideoEngine?, width: Int, height: Int) {
        super.onVideoSizeChanged(engine, width, height)
        // Keeps the view's size in step when the stream size changes after render start.
        viewHolder.flVideo.setVideoSize(width, height)
    }

    override fun onError(error: Error?) {
        super.onError(error)
        // Only this one code shows the network toast; any other error goes only to the superclass.
        if (error!!.code == -499975) {
            ToastUtil.toast("网络不给力，请检查网络")
        }
    }

    override fun onVideoStatusException(status: Int) {
        super.onVideoStatusException(status)
        // Other status values are passed only to the superclass, with no dialog and no retry.
        if (status == 3 || status == 4 || status == 20 || status == 30 || status == 1000) {
            fragment.showVideoStateDialog()
            // Retry playback after one second
            Handler().postDelayed(Runnable {
                fragment.videoStart()
            }, 1000)
        }
    }
}
