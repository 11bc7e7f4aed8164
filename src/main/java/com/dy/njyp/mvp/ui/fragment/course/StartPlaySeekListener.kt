/*
 * Handles drags on the landscape seek bar inside flVideo. While the thumb moves it updates
 * flVideo's current-time text. On release it clears the drag flag, seeks the player to the chosen
 * percent of the duration in whole seconds, and calls startHideTask, following the removeCallbacks
 * done at drag start.
 */
package com.dy.njyp.mvp.ui.fragment.course

import android.widget.SeekBar

import com.dy.njyp.mvp.adapter.CourseAdapter
import com.dy.njyp.util.MvpUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class StartPlaySeekListener(private val fragment: CourseCollectionFragmentByTc, private val viewHolder: CourseAdapter.ViewHolder):SeekBar.OnSeekBarChangeListener{
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            val progressInt = progress * (viewHolder.jzVideo.duration / 1000).toInt() / 100
            viewHolder.flVideo?.apply {
                tvCurrent?.text = MvpUtils.stringForTime(progressInt * 1000)
            }
        }
    }
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Blocks the progress updates from moving this bar until the drag ends.
        viewHolder.flVideo.landScreenSeekBarIsDragging = true
        viewHolder.flVideo.removeCallbacks()
    }
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        viewHolder.flVideo.landScreenSeekBarIsDragging = false
        val time = (viewHolder.jzVideo.duration / 1000).toInt()
        // Uses the same rounding as the preview: 99% of a 59 s video is 5841/100 = 58 s.
        val progressInt = viewHolder.flVideo.seekBar.progress * time / 100
        viewHolder.jzVideo.mediaInterface?.seekTo(progressInt * 1000L)
        viewHolder.flVideo.startHideTask()
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
    }
}
