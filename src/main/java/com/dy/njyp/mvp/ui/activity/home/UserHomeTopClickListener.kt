/*
 * Installed on the collapsed top bar; a tap only records the click through the analytics helper.
 */
package com.dy.njyp.mvp.ui.activity.home

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

object UserHomeTopClickListener : View.OnClickListener{
    override fun onClick(view: View?) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
