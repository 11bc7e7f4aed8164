/*
 * Runnable that, when run, calls handleScroll on the listener's fragment.
 */
package com.dy.njyp.mvp.ui.fragment.home

class ObserveScrollRunnable(private val listener: ObserveScrollListener) : Runnable {
    override fun run() {
        listener.fragment.handleScroll()
    }
}
