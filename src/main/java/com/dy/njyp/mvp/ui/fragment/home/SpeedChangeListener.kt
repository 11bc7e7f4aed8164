/*
 * Applies each speed picked through SpeedChangedListener to the fragment's engine with a fresh
 * PlaybackParams; the engine must be set or the !! throws.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.listener.SpeedChangedListener
import com.ss.ttm.player.PlaybackParams

class SpeedChangeListener(private var outer: FollowFragmentCurrentPageSelect): SpeedChangedListener {
    override fun onSpeedChanged(speed: Float, speedS: String) {
        val mParam = PlaybackParams()
        mParam.setSpeed(speed)
        outer.fragment.mTtVideoEngine!!.setPlaybackParams(mParam)
    }
}
