/*
 * Waits 50 ms on HomeFragment's iv_live view, then runs JumpLiveListClickAction. If that view is
 * not found, nothing is scheduled.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.widget.ImageView
import com.dy.njyp.R
import com.dy.njyp.mvp.eventbus.MessageEvent

class JumpLiveListAction(internal val fragment: HomeFragment, internal val event: MessageEvent<*>) : Runnable {

    override fun run() {
        fragment.requireView().findViewById<ImageView>(R.id.iv_live)?.postDelayed(JumpLiveListClickAction(this), 50)
    }

}
