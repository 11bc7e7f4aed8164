/*
 * Holder action that simulates a tap on the speed label inside the holder's video view.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.mvp.adapter.Tiktok2Adapter

object SpeedButtonClickAction : Function1<Tiktok2Adapter.ViewHolder, Unit> {
    override fun invoke(item: Tiktok2Adapter.ViewHolder) {
        item.flVideo.tvSpeed.performClick()
    }
}
