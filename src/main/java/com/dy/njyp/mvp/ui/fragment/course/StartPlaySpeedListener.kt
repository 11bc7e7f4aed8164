package com.dy.njyp.mvp.ui.fragment.course

import com.dy.njyp.listener.SpeedChangedListener

class StartPlaySpeedListener(private val fragment: CourseCollectionFragmentByTc):SpeedChangedListener {
    override fun onSpeedChanged(speed: Float, speedS: String) {
        // Nothing happens without a lesson playing; only the numeric speed is applied.
        fragment.lessonPlayer()?.mediaInterface?.setSpeed(speed)
    }

}
