/*
 * When invoked, posts a recent_saw_button_clicked MessageEvent with no payload to the default
 * EventBus.
 */
package com.dy.njyp.mvp.ui.activity.home

import com.dy.njyp.mvp.eventbus.MessageEvent
import org.greenrobot.eventbus.EventBus

object RecentSawClickAction : () -> Unit{
    override fun invoke() {
        EventBus.getDefault().post(MessageEvent("recent_saw_button_clicked", null))
    }
}
