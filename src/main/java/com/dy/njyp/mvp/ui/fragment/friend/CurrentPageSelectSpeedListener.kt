/*
 * Applies a newly chosen speed to the shared engine by setting fresh PlaybackParams; the engine
 * must already exist, since it is dereferenced with !!.
 */
package com.dy.njyp.mvp.ui.fragment.friend

import com.dy.njyp.listener.SpeedChangedListener
import com.ss.ttm.player.PlaybackParams

class CurrentPageSelectSpeedListener(
    private val outer: CurrentPageSelectAction
) : SpeedChangedListener {
    override fun onSpeedChanged(speed: Float, speedS: String) {
        outer.fragment.mTtVideoEngine!!.playbackParams =
            PlaybackParams().apply { setSpeed(speed) }
    }
}
