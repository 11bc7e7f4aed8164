/*
 * Handles drags on the fragment's portrait progress bar for one course video: moving the thumb
 * previews the target time, and releasing it seeks there and resumes playback. Starting a drag
 * sets the fragment's mProgressIsDragging, hides the overlay elements and info control, and shows
 * the large time panel. Stopping reverses these, restoring the overlay only if the bean's info
 * isn't hidden, then calls videoStart.
 */
package com.dy.njyp.mvp.ui.fragment.course

import android.view.View
import android.widget.SeekBar

import com.dy.njyp.R
import com.dy.njyp.mvp.adapter.CourseAdapter
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.widget.NoClickSeekBar
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class StartPlayProgressListener(private val fragment: CourseCollectionFragmentByTc,
                                private val viewHolder: CourseAdapter.ViewHolder,
                                private val tiktokBean: ClassBean) :
        SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Progress 0–100 is a percent of the duration in whole seconds: 90,500 ms gives 90, so
            // 50 maps to 50*90/100 = 45 s, passed on as 45,000 ms. Multiplying before dividing
            // keeps the fraction from being lost to integer division.
            val progressInt = progress * (viewHolder.jzVideo.duration / 1000).toInt() / 100
            viewHolder.tv_time_progress.text = MvpUtils.stringForTime(progressInt * 1000)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Set first so the progress updates and play events leave the bar alone during the drag.
        fragment.mProgressIsDragging = true
        viewHolder.flProgressBig.visibility = View.VISIBLE
        fragment.mCourseAdapter?.hideVideoElement(viewHolder,tiktokBean)
        viewHolder.ivInfoControl.visibility=View.GONE
        fragment.setProgressState(true)
    }
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        fragment.mProgressIsDragging = false
        val time = (viewHolder.jzVideo.duration / 1000).toInt()
        // Reads the fragment's mVideoProgress bar rather than the seekBar argument, with the same
        // percent-to-seconds rounding as the preview.
        val progressInt = fragment.view!!.findViewById<NoClickSeekBar>(R.id.mVideoProgress).progress * time / 100
        viewHolder.jzVideo.mediaInterface?.seekTo(progressInt * 1000L)
        if(!tiktokBean.infoIsHide){//信息未隐藏
            fragment.mCourseAdapter?.showVideoElement(viewHolder,tiktokBean)
        }
        viewHolder.ivInfoControl.visibility=View.VISIBLE
        viewHolder.flProgressBig.visibility = View.GONE
        fragment.videoStart()
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
    }
}
