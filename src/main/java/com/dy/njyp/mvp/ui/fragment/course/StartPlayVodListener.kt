/*
 * Reacts to Tencent VOD player events for one course item, updating the shared fragment and the
 * item's views as playback advances. The fragment's mVodPlayer supplies width, height and
 * duration, falling back to 0 when it is null. The prepare event sizes the video and decides
 * full-screen support, the first frame reveals the video and total time, and play-begin clears the
 * loading state. Progress events move both the portrait and landscape bars unless the matching
 * drag flag, set by the seek listeners, is on. Network status callbacks are ignored.
 */
package com.dy.njyp.mvp.ui.fragment.course

import android.os.Bundle
import android.view.View

import com.dy.njyp.R
import com.dy.njyp.mvp.adapter.CourseAdapter
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.NoClickSeekBar
import com.jess.arms.utils.LogUtils
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer

class StartPlayVodListener(private val fragment: CourseCollectionFragmentByTc,
                           private val viewHolder: CourseAdapter.ViewHolder,
                           private val tiktokBean: ClassBean) :
        ITXVodPlayListener {
    override fun onNetStatus(p0: TXVodPlayer?, p1: Bundle?) {

    }

    override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle) {
        LogUtils.debugInfo("onPlayEvent_event=" + event + "}")
        when (event) {
            TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {//网络异常
                LogUtils.debugInfo("setVodListener_video_state=PLAY_ERR_NET_DISCONNECT(网络异常)")
                ToastUtil.toast("网络不给力，请检查网络")
            }
            TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION -> {//视频分辨率改变
                // A resolution change resizes flVideo the same way the prepare event does, giving
                // 0×0 when no player is set.
                val with = if (fragment.mVodPlayer != null) fragment.mVodPlayer!!.width else 0
                val height = if (fragment.mVodPlayer != null) fragment.mVodPlayer!!.height else 0
                LogUtils.debugInfo("setVodListener_video_state=PLAY_EVT_CHANGE_RESOLUTION(视频分辨率改变)_with=${with}__height=$height")
                viewHolder.flVideo.setVideoSize(with, height)

            }
            TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED -> {//准备
                LogUtils.debugInfo("setVodListener_video_state=PLAY_EVT_VOD_PLAY_PREPARED(准备)")
                val with = if (fragment.mVodPlayer != null) fragment.mVodPlayer!!.width else 0
                val height = if (fragment.mVodPlayer != null) fragment.mVodPlayer!!.height else 0
                viewHolder.flVideo.setVideoSize(with, height)
                // Full-screen is offered only for clearly wide video: 1920×1080 gives 1920 > 1620,
                // true, while 1280×960 gives 1280 > 1440, false.
                tiktokBean.supportFullScreen = (with > height * 1.5)
                if (fragment.mHideVideoInfo) {//隐藏视频右下角的全屏
                    viewHolder.fullscreen.visibility = View.GONE
                } else {
                    fragment.mCourseAdapter?.handleFullScreen(viewHolder, tiktokBean)
                }
            }
            TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME -> {//首帧
                LogUtils.debugInfo("setVodListener_video_state=PLAY_EVT_RCV_FIRST_I_FRAME(首帧)")
                viewHolder.mThumb.visibility = View.GONE
                // The player's duration is a float in seconds; times 1000 gives milliseconds, so
                // 83.4 s becomes 83,400 ms, formatted for both total-time labels.
                val time = ((if (fragment.mVodPlayer != null) fragment.mVodPlayer!!.duration else 0f) * 1000).toInt()
                viewHolder.tv_time_total.text = " / ${MvpUtils.stringForTime(time)}"
                viewHolder.flVideo.tvTotal.text = MvpUtils.stringForTime(time).toString()

                // The log start time is stamped on the first frame only when a reset was
                // requested, and clearing the flag keeps later first-frame events from restamping
                // it.
                if (fragment.mShouldResetRecordTimes) {
                    fragment.mLogTime = System.currentTimeMillis()
                    fragment.mShouldResetRecordTimes = false
                }
            }
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {//开始播放
                LogUtils.debugInfo("setVodListener_video_state=PLAY_EVT_PLAY_BEGIN(开始播放)")
                // Skipped mid-drag so the drag's setProgressState(true) isn't undone by playback
                // starting.
                if (!fragment.mProgressIsDragging) fragment.setProgressState(false)
                fragment.isClickDismiss = true
                fragment.disMissVideoStateDialog()
                fragment.view!!.findViewById<NoClickSeekBar>(R.id.mVideoProgress).visibility = View.VISIBLE
                viewHolder.play_btn.visibility = View.GONE
                viewHolder.flProgressBig.visibility = View.GONE
                viewHolder.flVideo.ivPause.setImageResource(R.drawable.ic_replay_pause)
            }
            TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                val total = bundle.getInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS)
                val progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS)
                val duration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS)
                // This is the percent of the full duration: 30,000 ms into a 120,000 ms video
                // gives 25.
                var progressValue = progress * (100f / duration)
                fragment.view!!.findViewById<NoClickSeekBar>(R.id.mVideoProgress)
                        .apply {
                            if (!fragment.mProgressIsDragging) {
                                setProgress(progressValue.toInt())
                            }
                        }
                viewHolder.flVideo?.apply {
                    if (!landScreenSeekBarIsDragging) {
                        seekBar.progress = progressValue.toInt()
                        // The landscape time text uses the raw millisecond progress, unlike the
                        // drag preview, which rounds to whole seconds.
                        tvCurrent.text = MvpUtils.stringForTime(progress)
                    }
                }

            }
        }
    }

}
