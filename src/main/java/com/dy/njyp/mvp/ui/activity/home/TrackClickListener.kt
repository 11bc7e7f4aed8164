/*
 * Stateless click listener that only reports the tapped view to the auto-track analytics helper.
 */
package com.dy.njyp.mvp.ui.activity.home

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

object TrackClickListener : View.OnClickListener{
    override fun onClick(view: View?) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
