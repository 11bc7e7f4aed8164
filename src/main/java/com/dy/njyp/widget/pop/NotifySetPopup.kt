/*
 * Shows a bottom sheet with four radio options, preselects the one that matches mInteract and
 * reports the chosen number, 1 to 4, through NotifySetListener. Picking an option calls the
 * listener and dismisses at once, while cancel dismisses without a callback. The sheet spans the
 * full screen width. On configuration changes the dialog window is laid out again at full width
 * and at the larger of app and screen height.
 */
package com.dy.njyp.widget.pop

import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import com.dy.njyp.R
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dalrivio.vebase.util.ScreenUtils
import kotlin.math.max

class NotifySetPopup(context: Context,
                     var mInteract: Int = 1,
                     notifySetListener: NotifySetListener) : BottomPopupView(context) {
    var notifySetListener: NotifySetListener? = null

    init {
        this.notifySetListener = notifySetListener
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { v ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Values outside 1..4 fall back to the first option. The check is made before the change
        // listener is attached below, because RadioGroup.check notifies that listener, which would
        // report the initial value and close the popup at once.
        findViewById<RadioGroup>(R.id.rg_sel).check(when(mInteract){
            1->{
                R.id.rb_1
            }
            2->{
                R.id.rb_2
            }
            3->{
                R.id.rb_3
            }
            4->{
                R.id.rb_4
            }
            else->{
                R.id.rb_1
            }
        })

        // Maps the checked id back to 1..4, with any other id giving 1. If no listener is set,
        // nothing is reported and the popup stays open, though the tracking call still runs.
        findViewById<RadioGroup>(R.id.rg_sel).setOnCheckedChangeListener { group, checkedId ->
            notifySetListener?.let {
                val selectType = when(checkedId){
                    R.id.rb_2->{
                        2
                    }
                    R.id.rb_3->{
                        3
                    }
                    R.id.rb_4->{
                        4
                    }
                    else->{
                        1
                    }
                }
                it.onSelectFinish(selectType)
                dismiss()
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }

    }

    override fun onShow() {
        super.onShow()
    }


    override fun onDismiss() {
        super.onDismiss()
    }

    /**
     * Full screen width, so the sheet spans from edge to edge.
     */
    override fun getPopupWidth(): Int {
        return  ScreenUtils.getScreenWidth(context);
    }

    override fun getPopupHeight(): Int {
        return super.getPopupHeight()
    }

    /**
     * Applies the popup size again so the content and window follow the new configuration. When
     * isFuckVIVORoom is true, the decor view is also moved up by the status bar height. Both
     * branches set the same window size; for example, app height 2000 and screen height 2200 give
     * 2200.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        XPopupUtils.applyPopupSize(
            popupContentView as ViewGroup, maxWidth, maxHeight, popupWidth, popupHeight, null
        )
        if (dialog.isFuckVIVORoom) {
            dialog.window!!.decorView.translationY =
                -XPopupUtils.getStatusBarHeight().toFloat()
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                max(XPopupUtils.getAppHeight(context), XPopupUtils.getScreenHeight(context))
            )
        } else {
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                max(XPopupUtils.getAppHeight(context), XPopupUtils.getScreenHeight(context))
            )
        }
    }

    /**
     * The layout must contain tv_cancel and rg_sel with rb_1 to rb_4, since onCreate looks them up
     * without null checks.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.notify_set_bottom_popup
    }

    /**
     * Receives the chosen option as a number from 1 to 4.
     */
    interface NotifySetListener {
        fun onSelectFinish(interact: Int)
    }
}
