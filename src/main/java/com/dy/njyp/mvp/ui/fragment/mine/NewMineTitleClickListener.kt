/*
 * Sends a title-bar tap to the owning fragment's selBg through the scroll listener, then records
 * the click with SensorsDataAutoTrackHelper.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.view.View

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class NewMineTitleClickListener(val scrollListener: NewMineScrollListener) : View.OnClickListener {
    override fun onClick(v: View) {
        scrollListener.fragment.selBg()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
