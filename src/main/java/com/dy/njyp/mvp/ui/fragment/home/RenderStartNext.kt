/*
 * On each timer tick, converts the engine's current playback time into a 0–100 share of duration.
 * It writes that share to the fragment's progress bar and the item's seek bar, and sets the time
 * label.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.RxTimerUtil

class RenderStartNext(private val outer: StartPlayCallback, private val duration: Int) : RxTimerUtil.IRxNext {

    override fun doNext(l: Long) {
        if (outer.fragment.mTtVideoEngine != null) {
            val currentPlaybackTime = outer.fragment.mTtVideoEngine?.currentPlaybackTime?.toFloat()
            // With duration 200 and playback time 50, scale is 0.5 and progress 25.
            val scale = (100f / duration)
            var progress = (scale * currentPlaybackTime!!)
            outer.fragment.mVideoProgress?.progress = progress.toInt()
            outer.viewHolder.flVideo?.run {
                seekBar.progress = progress.toInt()
                tvCurrent.text = MvpUtils.stringForTime(currentPlaybackTime.toInt())
            }
        }
    }
}
