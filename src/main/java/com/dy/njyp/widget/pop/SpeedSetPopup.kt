/*
 * Full-screen popup for picking a playback speed from four radio buttons, shown and hidden without
 * animation. onCreate checks the button that matches speed, then installs a listener that maps
 * each newly checked button to a factor, reports it with a label to SpeedChangedListener and
 * dismisses. A click on cl_content dismisses without reporting. After a configuration change the
 * dialog window is resized to full width and the larger of app height and screen height.
 */
package com.dy.njyp.widget.pop

import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.dy.njyp.R
import com.dy.njyp.listener.SpeedChangedListener
import com.lxj.xpopup.animator.EmptyAnimator
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.dalrivio.vebase.util.ScreenUtils

class SpeedSetPopup(context: Context,  var speed: Float = 1f, speedSetListener: SpeedChangedListener) : FullScreenPopupView(context) {

    var speedSetListener: SpeedChangedListener? = speedSetListener

    /**
     * EmptyAnimator means the popup appears and disappears with no transition.
     */
    override fun getPopupAnimator(): PopupAnimator {
        return EmptyAnimator(popupContentView)
    }

    override fun onCreate() {
        super.onCreate()

        // The initial check happens before the listener is attached below, so it does not trigger
        // onSpeedChanged.
        findViewById<RadioGroup>(R.id.rg_sel).check(
            when (speed) {
                0.5f -> {
                    R.id.rb_1
                }
                1f -> {
                    R.id.rb_2
                }
                1.5f -> {
                    R.id.rb_3
                }
                2f -> {
                    R.id.rb_4
                }
                else -> {
                    R.id.rb_2
                }
            }
        )

        // A RadioGroup fires only when the checked button changes, so tapping the button that is
        // already checked neither reports nor dismisses.
        findViewById<RadioGroup>(R.id.rg_sel).setOnCheckedChangeListener { group, checkedId ->
            speedSetListener?.let {
                val speedFactor = when (checkedId) {
                    R.id.rb_1 -> {
                        0.5f
                    }
                    R.id.rb_2 -> {
                        1f
                    }
                    R.id.rb_3 -> {
                        1.5f
                    }
                    R.id.rb_4 -> {
                        2f
                    }
                    else -> {
                        1f
                    }
                }
                // For rb_2 the label is the R.string.speed resource; for the others it is the
                // checked button's own text. For example, choosing rb_3 passes 1.5f together with
                // that button's text.
                it.onSpeedChanged(
                    speedFactor,if(checkedId == R.id.rb_2) resources.getString(R.string.speed) else findViewById<RadioGroup>(R.id.rg_sel).findViewById<RadioButton>(findViewById<RadioGroup>(R.id.rg_sel).checkedRadioButtonId).text.toString())
                dismiss()
            }
        }

        // Closes the popup without calling the listener, so the speed stays as it was.
        findViewById<ConstraintLayout>(R.id.cl_content).setOnClickListener {
            dismiss()
        }

    }

    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.speed_set_bottom_popup
    }

    /**
     * Returns the superclass height unchanged; only the width is overridden.
     */
    override fun getPopupHeight(): Int {
        return super.getPopupHeight()
    }

    override fun getPopupWidth(): Int {
        return ScreenUtils.getScreenWidth(context)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        XPopupUtils.applyPopupSize(
            popupContentView as ViewGroup, maxWidth, maxHeight,
            popupWidth, popupHeight, null
        )
        // Both branches give the window the same size. The flag only adds an upward shift of the
        // decor view by the status bar height.
        if (dialog.isFuckVIVORoom) {
            dialog.window!!.decorView.translationY =
                -XPopupUtils.getStatusBarHeight().toFloat()
            dialog.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                Math.max(
                    XPopupUtils.getAppHeight(context),
                    XPopupUtils.getScreenHeight(context)
                )
            )
        } else {
            dialog.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                Math.max(
                    XPopupUtils.getAppHeight(context),
                    XPopupUtils.getScreenHeight(context)
                )
            )
        }
    }

}
