/*
 * Ends a marquee pause. Unless the activity is finishing or destroyed, it clears stopScroll and
 * restarts the scroll loop through startMarquee.
 */
package com.dy.njyp.mvp.ui.activity.release

/**
 * 话题跑马灯每对齐一行停 4 秒，时间到后放开并继续滚动
 */
class MarqueeResetRunnable(private val listener: MarqueeScrollListener) : Runnable {
    override fun run() {
        val activity = listener.activity
        if (activity.isFinishing || activity.isDestroyed) return
        activity.stopScroll = false
        activity.startMarquee()
    }
}
