/*
 * Resumes playback by calling videoStart on the callback's fragment.
 */
package com.dy.njyp.mvp.ui.fragment.home

class VideoStatusExceptionRunnable(private val outer: StartPlayCallback) : Runnable {

    override fun run() {
        outer.fragment.videoStart()
    }
}
