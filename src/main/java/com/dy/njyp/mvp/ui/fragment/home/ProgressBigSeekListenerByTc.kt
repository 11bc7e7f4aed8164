/*
 * Handles drags on the portrait progress bar for one feed item. While the thumb moves, it shows
 * the target time in the large overlay (flProgressBig), hides the video's info elements and sets
 * the fragment's mProgressIsDragging flag. On release, it seeks the current Jzvd player and
 * restores the view. TxPlayListener checks that same flag, so the bar does not jump back during a
 * drag.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.view.View
import android.widget.SeekBar
import cn.jzvd.Jzvd

import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.util.MvpUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ProgressBigSeekListenerByTc(fragm: VideoCommonFragment<*>, holder: Tiktok2Adapter.ViewHolder,video: VideoBean) :
    SeekBar.OnSeekBarChangeListener {
    val fragment = fragm
    private var viewHolder = holder
    private var tiktokBean = video

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if(fromUser){
            val duration = ((Jzvd.CURRENT_JZVD?.duration ?: 0L) / 1000).toInt()
            // Progress is treated as a percentage of whole seconds. A 95,500 ms clip counts as 95
            // s, so progress 40 shows 38 s. With no current player, it shows zero.
            val currentTime = duration * progress / 100
            viewHolder.tv_time_progress.text=MvpUtils.stringForTime(currentTime*1000)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        fragment.mProgressIsDragging=true
        viewHolder.flProgressBig.visibility=View.VISIBLE
        fragment.mTiktok2Adapter?.hideVideoElement(viewHolder,tiktokBean,false)
        viewHolder.ivInfoControl.visibility=View.GONE
        fragment.setProgressState(true)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        fragment.mProgressIsDragging=false
        val duration = ((Jzvd.CURRENT_JZVD?.duration ?: 0L) / 1000).toInt()
        // The target comes from the fragment's mVideoProgress bar and is turned back into
        // milliseconds, so sub-second precision is lost.
        val currentTime = duration * fragment.mVideoProgress.progress / 100
        Jzvd.CURRENT_JZVD?.mediaInterface?.seekTo(currentTime * 1000L)
        // Info elements come back only if the user had not hidden them for this video.
        if(!tiktokBean.infoIsHide){
            fragment.mTiktok2Adapter?.showVideoElement(viewHolder,tiktokBean,false)
        }
        viewHolder.ivInfoControl.visibility=View.VISIBLE
        viewHolder.flProgressBig.visibility=View.GONE
        fragment.videoStart()
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
    }
}
