/*
 * Handles the plain seek bar in the player controls. A user drag seeks the fragment's engine by
 * percent of duration, with the same arithmetic as the big-progress listener. flVideo's callbacks
 * are removed while the drag lasts, its hide task is restarted on release, and the touch is then
 * reported to analytics.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.widget.SeekBar
import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ProgressSeekListener (private var outer: FollowFragmentCurrentPageSelect, private var viewHolder: Tiktok2Adapter.ViewHolder): SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            val curTime: Int = (outer.fragment.mTtVideoEngine?.duration ?: 0) * progress / 100
            outer.fragment.mTtVideoEngine?.seekTo(curTime, null)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        viewHolder.flVideo.removeCallbacks()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        viewHolder.flVideo.startHideTask()
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
    }
}
