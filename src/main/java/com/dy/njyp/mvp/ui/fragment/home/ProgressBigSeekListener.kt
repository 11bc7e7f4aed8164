/*
 * Drives a seek bar drag in the enlarged-progress style. Starting a drag hides the video's info
 * elements and swaps mVideoProgress to the big drawable and thumb. Each user-made change seeks the
 * fragment's engine and shows the target time in flProgressBig. Releasing the drag undoes those
 * view changes, resumes playback and reports the touch to Sensors analytics.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.view.View
import android.widget.SeekBar
import com.dy.njyp.R
import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.util.MvpUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ProgressBigSeekListener (private var outer: FollowFragmentCurrentPageSelect, private var viewHolder: Tiktok2Adapter.ViewHolder, private var tiktokBean: VideoBean): SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            viewHolder.flProgressBig.visibility = View.VISIBLE
            // Treats progress as a percent of duration and multiplies before dividing so integer
            // division keeps precision: a duration of 60000 at progress 25 gives 15000. With no
            // engine the duration falls back to 0 and the seek call is skipped.
            val curTime: Int = (outer.fragment.mTtVideoEngine?.duration ?: 0) * progress / 100
            outer.fragment.mTtVideoEngine?.seekTo(curTime, null)
            viewHolder.tv_time_progress.text = MvpUtils.stringForTime(curTime)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        outer.fragment.mTiktok2Adapter?.hideVideoElement(viewHolder, tiktokBean, false)
        viewHolder.ivInfoControl.visibility = View.GONE
        outer.fragment.mVideoProgress.setProgressDrawableTiled(outer.fragment.resources.getDrawable(R.drawable.progress_bar_big))
        outer.fragment.mVideoProgress.thumb = outer.fragment.resources.getDrawable(R.drawable.bg_progress_thumb_big)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // The info elements stay hidden after the drag when the bean marks them hidden.
        if (!tiktokBean.infoIsHide) {
            outer.fragment.mTiktok2Adapter?.showVideoElement(viewHolder, tiktokBean, false)
        }
        viewHolder.ivInfoControl.visibility = View.VISIBLE
        viewHolder.flProgressBig.visibility = View.GONE
        // 播放
        outer.fragment.videoStart()
        outer.fragment.mVideoProgress.setProgressDrawableTiled(outer.fragment.resources.getDrawable(R.drawable.progress_bar))
        outer.fragment.mVideoProgress.thumb = outer.fragment.resources.getDrawable(R.drawable.bg_progress_thumb_transparent)
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
    }
}
