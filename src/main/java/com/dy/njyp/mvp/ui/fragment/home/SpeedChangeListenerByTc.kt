package com.dy.njyp.mvp.ui.fragment.home

import cn.jzvd.Jzvd
import com.dy.njyp.listener.SpeedChangedListener

class SpeedChangeListenerByTc(fragm: VideoCommonFragment<*>) : SpeedChangedListener {
    private val fragment = fragm

    override fun onSpeedChanged(speed: Float, speedS: String) {
        // The rate is applied only when a Jzvd player plays a clip.
        Jzvd.CURRENT_JZVD?.mediaInterface?.setSpeed(speed)
    }
}
