/*
 * Clicks HomeFragment's iv_live view, then stores the id from the carried event; that event's
 * content must be a JumpLiveListEvent for the cast to succeed.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.widget.ImageView
import com.dy.njyp.R
import com.dy.njyp.mvp.eventbus.JumpLiveListEvent
import com.dy.njyp.util.SPURecordUtil

class JumpLiveListClickAction(private val outer: JumpLiveListAction) : Runnable {

    override fun run() {
        val liveView = outer.fragment.requireView().findViewById<ImageView>(R.id.iv_live)
        liveView?.performClick()
        SPURecordUtil.setJumpLiveListId((outer.event.content as JumpLiveListEvent).id)
    }

}
