/*
 * Turns TTVideoEngine callbacks for one feed item into view and fragment updates. Playback state
 * changes toggle the holder's overlays and start or cancel the activity's task timer. Render start
 * launches a repeating ticker that writes the position into the progress bars, the labels and the
 * bean's current_time, which pause and stop then save through VideoTaskManager. Flags such as
 * mIsClickPause, mShouldResetRecordTimes and mProgress live on the fragment and are read and
 * cleared here.
 */
package com.dy.njyp.mvp.ui.fragment.home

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

class RecommendVideoPlayCallback(
    val fragment: HomeRecommendFragment,
    val position: Int,
    val viewHolder: Tiktok2Adapter.ViewHolder,
    val tiktokBean: VideoBean
) :VideoEngineSimpleCallback() {
    override fun onPlaybackStateChanged(engine: TTVideoEngine?, playbackState: Int) {
        LogUtils.debugInfo("VideoPlay", "onPlaybackStateChanged " + engine + " " + playbackState + " position" + position)

        when (playbackState) {
            TTVideoEngine.PLAYBACK_STATE_PLAYING -> {//播放中
                fragment.mIsClickDismiss = true
                fragment.disMissVideoStateDialog()
                viewHolder.play_btn.visibility = View.GONE
                viewHolder.mThumb.visibility = View.GONE
                viewHolder.flProgressBig.visibility = View.GONE

                // mLogTime is reset only on the first PLAYING after the fragment raises the flag,
                // so later resumes keep the earlier start time.
                if (fragment.mShouldResetRecordTimes) {
                    fragment.mLogTime = System.currentTimeMillis()
                    fragment.mShouldResetRecordTimes = false
                }
                tiktokBean.current_time = 0
                (fragment.activity as BaseActivity<*>).startTaskTime(tiktokBean, fragment.mTtVideoEngine!!.duration/1000)
                viewHolder.flVideo.ivPause.setImageResource(R.drawable.ic_replay_pause)
            }
            TTVideoEngine.PLAYBACK_STATE_PAUSED -> {//暂停
                // The play button reappears only for a pause the fragment marked through
                // mIsClickPause, and clearing the flag leaves the next pause unmarked.
                if (fragment.mIsClickPause) {
                    viewHolder.play_btn.visibility = View.VISIBLE
                    fragment.mIsClickPause = false
                }
                (fragment.activity as BaseActivity<*>).cancelTaskTime()
                // Saves the remaining time the render ticker last wrote into current_time, keyed
                // by the video id.
                VideoTaskManager.saveVideoTime(tiktokBean.id, tiktokBean.current_time)
                viewHolder.flVideo.ivPause.setImageResource(R.drawable.ic_replay_start)
            }
            TTVideoEngine.PLAYBACK_STATE_STOPPED -> {//停止
                viewHolder.play_btn.visibility = View.GONE
                viewHolder.flProgressBig.visibility = View.GONE
                viewHolder.mThumb.visibility = View.VISIBLE
                // Records for the fragment's mCurPos, not this callback's position, together with
                // the player's current speed.
                fragment.recordTimes(fragment.mCurPos, viewHolder.flVideo.currentSpeed)
                (fragment.activity as BaseActivity<*>).cancelTaskTime()
                VideoTaskManager.saveVideoTime(tiktokBean.id, tiktokBean.current_time)
            }
        }
    }

    override fun onRenderStart(engine: TTVideoEngine?) {
        fragment.mVideoProgress.visibility = View.VISIBLE
        val duration = fragment.mTtVideoEngine?.duration ?: 0
        viewHolder.tv_time_total.text = " / ${MvpUtils.stringForTime(duration)}"
        viewHolder.flVideo.tvTotal.text = MvpUtils.stringForTime(duration).toString()
        // A zero duration exits before the ticker starts, which keeps the progress division below
        // from dividing by zero.
        if (duration == 0) {
            return
        }
        // Cancels any earlier ticker so only one keeps writing to the views.
        fragment.mRxTimerUtil?.cancel()
        fragment.mRxTimerUtil?.interval(100) {
            if (engine != null) {
                fragment.mCurrentTime = engine.currentPlaybackTime

            }
            val currentTime = fragment.mCurrentTime
            // Stores the remaining time: duration 60000 and position 15000 leave 45000.
            tiktokBean.current_time = duration - currentTime
            viewHolder.flVideo.tvCurrent.text = MvpUtils.stringForTime(currentTime).toString()
            // Integer percent: 15000 * 100 / 60000 = 25.
            val progress = (currentTime * 100 / duration)
            viewHolder.flProgressBig.visibility = View.VISIBLE
            viewHolder.tv_time_progress.text = MvpUtils.stringForTime(currentTime)
            viewHolder.flVideo.seekBar.progress = progress
            viewHolder.videoProgressBig.progress = progress
            fragment.mVideoProgress.progress = progress
        }

        // A pending mProgress is applied only when videoId matches the item at mCurPos. It is then
        // zeroed so later renders don't seek again.
        if (fragment.isCollectionPage() && fragment.mProgress != 0) {
            if (!fragment.videoId.isNullOrEmpty() &&
                fragment.videoId == fragment.mVideoList[fragment.mCurPos].id.toString()
            ) {
                fragment.mTtVideoEngine?.seekTo(fragment.mProgress, null)
                fragment.mProgress = 0
            }
        }
    }

    override fun onPrepared(engine: TTVideoEngine?) {
        fragment.mVideoProgress?.visibility = View.VISIBLE
        val videoWidth = engine!!.videoWidth
        val videoHeight = engine.videoHeight
        viewHolder.flVideo.setVideoSize(videoWidth,videoHeight)
        // 1920x1080 gives 1920 > 1620, so true; 1280x1080 gives false.
        tiktokBean.supportFullScreen = videoWidth > videoHeight * 1.5
        if (fragment.mHideVideoInfo) {
            viewHolder.fullscreen.visibility = View.GONE
        } else {
            fragment.mTiktok2Adapter?.handleFullScreen(viewHolder, tiktokBean)
        }
    }

    override fun onVideoSizeChanged(engine: TTVideoEngine?, width: Int, height: Int) {
        super.onVideoSizeChanged(engine, width, height)
        viewHolder.flVideo.setVideoSize(width, height)
    }

    override fun onError(error: Error?) {
        super.onError(error)
        val code = error!!.code
        // -9990 asks the fragment for a play auth token for this position and bean. Other codes
        // get only the superclass handling.
        if(code == -499975){
            ToastUtil.toast("网络不给力，请检查网络")
        }else if(code == -9990){
            fragment.getPlayAuthToken(position, tiktokBean)
        }
    }
    override fun onVideoStatusException(status: Int) {
        super.onVideoStatusException(status)
        // Only these five status values show the dialog and schedule a restart.
        if(status == 3
            || status == 4
            || status == 20
            || status == 30
            || status == 1000
        ){
            fragment.showVideoStateDialog()
            // Handler() binds to the calling thread's looper. videoStart runs 1000 ms after the
            // dialog shows.
            Handler().postDelayed(Runnable {
                fragment.videoStart()
            },1000)
        }
    }
}
