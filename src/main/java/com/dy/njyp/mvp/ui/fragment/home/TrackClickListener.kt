/*
 * Single shared click listener whose only action is to report each clicked view to Sensors Data
 * auto-tracking.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

object TrackClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }

}
