package com.dy.njyp.mvp.ui.fragment.course

import android.widget.SeekBar

import com.dy.njyp.mvp.adapter.CourseAdapter
import com.dy.njyp.util.MvpUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class StartPlaySeekListener(private val fragment: CourseCollectionFragmentByTc, private val viewHolder: CourseAdapter.ViewHolder):SeekBar.OnSeekBarChangeListener{
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Percent to seconds, then milliseconds: 40% of a 250 s video gives 100 s, shown as
            // 100000 ms.
            val progressInt = progress * (if (fragment.mVodPlayer != null) fragment.mVodPlayer!!.duration.toInt() else 0) / 100
            viewHolder.flVideo?.apply {
                tvCurrent?.text = MvpUtils.stringForTime(progressInt * 1000)
            }
        }
    }
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Blocks progress events from moving this bar until the drag ends.
        viewHolder.flVideo.landScreenSeekBarIsDragging = true
        viewHolder.flVideo.removeCallbacks()
    }
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        viewHolder.flVideo.landScreenSeekBarIsDragging = false
        val time = if (fragment.mVodPlayer != null) fragment.mVodPlayer!!.duration.toInt() else 0
        // Multiplying before dividing keeps integer precision: 37 × 200 / 100 = 74 s. Duration is
        // truncated to whole seconds first.
        val progressInt = viewHolder.flVideo.seekBar.progress * time / 100
        fragment.mVodPlayer?.seek(progressInt)
        viewHolder.flVideo.startHideTask()
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
    }
}
