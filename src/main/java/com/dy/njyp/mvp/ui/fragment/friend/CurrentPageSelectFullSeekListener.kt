/*
 * Handles dragging the large progress bar. While the thumb is held, the video info elements are
 * hidden and the bar uses big drawables. Each user move seeks the shared engine to a percentage of
 * duration and shows the target time. Release restores the elements and the small drawables, then
 * calls videoStart. Programmatic updates, such as the engine callback's 100 ms timer, skip seeking
 * because fromUser is false.
 */
package com.dy.njyp.mvp.ui.fragment.friend

import android.view.View
import android.widget.SeekBar

import com.dy.njyp.R
import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.util.MvpUtils

class CurrentPageSelectFullSeekListener(
    private val outer: CurrentPageSelectAction,
    private val viewHolder: Tiktok2Adapter.ViewHolder,
    private val tiktokBean: VideoBean
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(
        seekBar: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
        if (fromUser) {
            viewHolder.flProgressBig.visibility = View.VISIBLE
            val duration = outer.fragment.mTtVideoEngine?.duration ?: 0
            // Progress is a 0–100 percentage: 40 with duration 30000 seeks to 12000; multiplying
            // before dividing keeps integer precision, and duration 0 seeks to 0.
            val position = progress * duration / 100
            outer.fragment
                .mTtVideoEngine?.seekTo(position, null)
            viewHolder.tv_time_progress.text = MvpUtils.stringForTime(position)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        outer.fragment.mTiktok2Adapter?.hideVideoElement(viewHolder, tiktokBean, false)
        viewHolder.ivInfoControl.visibility = View.GONE
        outer.fragment.mVideoProgress.setProgressDrawableTiled(
            outer.fragment.resources.getDrawable(R.drawable.progress_bar_big))
        outer.fragment.mVideoProgress.thumb =
            outer.fragment.resources.getDrawable(R.drawable.bg_progress_thumb_big)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Elements are re-shown only if the user had not hidden the info, so a drag never undoes
        // that choice.
        if (!tiktokBean.infoIsHide) {
            outer.fragment.mTiktok2Adapter?.showVideoElement(viewHolder, tiktokBean, false)
        }
        viewHolder.ivInfoControl.visibility = View.VISIBLE
        viewHolder.flProgressBig.visibility = View.GONE
        outer.fragment.videoStart()

        outer.fragment.mVideoProgress.setProgressDrawableTiled(
            outer.fragment.resources.getDrawable(R.drawable.progress_bar))
        outer.fragment.mVideoProgress.thumb =
            outer.fragment.resources.getDrawable(R.drawable.bg_progress_thumb_transparent)
    }

}
