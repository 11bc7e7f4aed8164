/*
 * When run, reapplies the activity's saved app bar visibility; PageChangeListener posts it after
 * page 0 is selected.
 */
package com.dy.njyp.mvp.ui.activity.home

internal class AppBarVisibleRunnable(private val pageListener: PageChangeListener) : Runnable {
    override fun run() {
        pageListener.activity.setAppBarVisible(pageListener.activity.mAppBarVisible)
    }
}
