/*
 * Tap handler for the expanded top bar: it calls the activity's selBg, then records the click for
 * analytics.
 */
package com.dy.njyp.mvp.ui.activity.home

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SelBgClickListener(val offsetListener: OffsetChangedListener) : View.OnClickListener{
    override fun onClick(view: View?) {
        offsetListener.activity.selBg()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
