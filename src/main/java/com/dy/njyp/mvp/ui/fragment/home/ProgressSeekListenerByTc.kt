/*
 * Handles drags on the landscape seek bar inside the item's flVideo view. While dragging, it
 * updates the current-time label and removes flVideo's pending callbacks. On release, it seeks the
 * current Jzvd player to the chosen percentage of the clip. TxPlayListener reads the
 * landScreenSeekBarIsDragging flag set here before moving this bar.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.widget.SeekBar
import cn.jzvd.Jzvd

import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.util.MvpUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ProgressSeekListenerByTc(fragm: VideoCommonFragment<*>, holder: Tiktok2Adapter.ViewHolder) :
    SeekBar.OnSeekBarChangeListener {
    var fragment = fragm
    private var viewHolder = holder


    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if(fromUser){
            val duration = ((Jzvd.CURRENT_JZVD?.duration ?: 0L) / 1000).toInt()
            // This uses the same mapping as the portrait bar. For example, a 60 s clip at progress
            // 50 shows 30 s.
            val currentTime = duration * progress / 100
            viewHolder.flVideo?.tvCurrent?.text=MvpUtils.stringForTime(currentTime*1000)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // This flag stops the progress updates from moving the thumb during the drag.
        viewHolder.flVideo.landScreenSeekBarIsDragging = true
        viewHolder.flVideo.removeCallbacks()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        viewHolder.flVideo.landScreenSeekBarIsDragging = false
        val duration = ((Jzvd.CURRENT_JZVD?.duration ?: 0L) / 1000).toInt()
        val currentTime = duration * viewHolder.flVideo.seekBar.progress / 100
        Jzvd.CURRENT_JZVD?.mediaInterface?.seekTo(currentTime * 1000L)
        // This call pairs with the removeCallbacks call made when the drag started.
        viewHolder.flVideo.startHideTask()
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
    }
}
