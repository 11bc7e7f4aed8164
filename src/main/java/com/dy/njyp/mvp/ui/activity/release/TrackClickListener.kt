/*
 * Shared click listener whose only work is to report the clicked view to the Sensors Data
 * auto-track helper.
 */
package com.dy.njyp.mvp.ui.activity.release

import android.view.View

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

object TrackClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
