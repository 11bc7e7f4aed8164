/*
 * Handles the player view's own seek bar: each user move seeks the shared engine to progress
 * percent of duration, for example 50 of 8000 gives 4000. While the thumb is held, the view's hide
 * callbacks are removed, and they are restarted on release so the controls stay up during the
 * drag.
 */
package com.dy.njyp.mvp.ui.fragment.friend

import android.widget.SeekBar

import com.dy.njyp.mvp.adapter.Tiktok2Adapter

class CurrentPageSelectSeekListener(
    private val outer: CurrentPageSelectAction,
    private val viewHolder: Tiktok2Adapter.ViewHolder
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(
        seekBar: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
        if (fromUser) {
            val duration = outer.fragment.mTtVideoEngine?.duration ?: 0
            val position = progress * duration / 100
            outer.fragment
                .mTtVideoEngine?.seekTo(position, null)
        }

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        viewHolder.flVideo.removeCallbacks()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        viewHolder.flVideo.startHideTask()
    }

}
