/*
 * Callback that receives a speed both as a Float and as a matching String.
 */
package com.dy.njyp.listener

interface SpeedChangedListener {

    fun onSpeedChanged(speed: Float, speedS: String)

}
