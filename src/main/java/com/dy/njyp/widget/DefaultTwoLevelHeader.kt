/*
 * Builds a pull-down refresh header whose second level is turned on only when ChannelHelper
 * reports the channel name "default". In that case the outer view inflates a layout with a
 * background image and three text views and hands them to the inner GifHeader. Otherwise GifHeader
 * is built with two-level mode off, and its setup, move and state callbacks return early. While
 * the user pulls, GifHeader tints the background with a random colour whose alpha follows the pull
 * percent. On two-level release it highlights the text view for the stored domain. Tapping an
 * unselected text view stores "fat", "uat" or "pro" as the default domain and calls
 * LoginUtils.reboot 300 ms later.
 */
package com.dy.njyp.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dy.njyp.R
import com.dy.njyp.common.ChannelHelper
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.SPURecordUtil
import com.jess.arms.utils.LogUtils
import com.scwang.smart.refresh.header.TwoLevelHeader
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class DefaultTwoLevelHeader(
    context: Context, attrs: AttributeSet?
) : TwoLevelHeader(context, attrs) {

    init {
        val channelName = ChannelHelper.getChannelName(context)
        if ("default" == channelName) {
            setEnableTwoLevel(true)
            // The layout must be inflated before GifHeader is built, because the findViewById
            // calls below only find views that are already children of this header.
            inflate(context, R.layout.layout_two_lever_default, this)
            setRefreshHeader(
                GifHeader(
                    context,
                    bgView = findViewById<ImageView>(R.id.second_floor),
                    selViews = arrayOf(
                        findViewById<TextView>(R.id.tv1),
                        findViewById<TextView>(R.id.tv2),
                        findViewById<TextView>(R.id.tv3)
                    )
                )
            )
        } else {
            setEnableTwoLevel(false)
            // This path gives GifHeader no background view and an empty selViews array, so
            // getSelectView must never run here; the isEnableTwoLevel checks make sure it doesn't.
            setRefreshHeader(GifHeader(context, isEnableTwoLevel = false))
        }

    }

    /**
     * Inner class so the outer init can build it; the empty overrides below mean it reacts only to
     * moves and state changes.
     */
    inner class GifHeader @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        val bgView: View? = null,
        val selViews: Array<TextView?> = emptyArray(),
        val isEnableTwoLevel: Boolean = true
    ) : LinearLayout(context, attrs, defStyleAttr), RefreshHeader {

        /**
         * Tint colour components. They start at 144/238/144 and are re-rolled in onMoving.
         * onStateChanged reuses them to fill the selected item's shape.
         */
        private var red = 144
        private var green = 238
        private var blue = 144

        init {
            inflate(context, R.layout.layout_gif_header_default, this)
            initView()
        }

        private fun initView() {
            // With two-level mode off, the drag hint keeps its layout visibility and no click
            // listeners are attached.
            if (!isEnableTwoLevel) return

            findViewById<TextView>(R.id.tv_drag_two_level).run {
                visibility = View.VISIBLE
            }
            selViews?.let {
                // The array index decides which domain a click writes: 0 is fat, 1 is uat and 2 is
                // pro, the same order getSelectView reads back.
                it.forEachIndexed { index, textView ->
                    if (textView == null) return@forEachIndexed
                    textView.setOnClickListener {
                        when (index) {
                            0 -> {
                                // Tapping the item that already matches the stored domain only
                                // records the click and returns, so nothing is written and nothing
                                // reboots.
                                if (textView == getSelectView()) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                                    return@setOnClickListener
                                }
                                SPURecordUtil.setDefaultDomain("fat");
                                // LoginUtils.reboot runs 300 ms later through this view's handler,
                                // after setDefaultDomain has returned.
                                postDelayed(
                                    {
                                        LoginUtils.reboot(context)
                                    }, 300
                                )
                            }
                            1 -> {
                                if (textView == getSelectView()) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                                    return@setOnClickListener
                                }
                                SPURecordUtil.setDefaultDomain("uat");
                                postDelayed(
                                    {
                                        LoginUtils.reboot(context)
                                    }, 300
                                )
                            }
                            2 -> {
                                if (textView == getSelectView()) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                                    return@setOnClickListener
                                }
                                SPURecordUtil.setDefaultDomain("pro");
                                postDelayed(
                                    {
                                        LoginUtils.reboot(context)
                                    }, 300
                                )
                            }
                        }
                        // Reached after a domain switch has been scheduled, or for an index past
                        // 2; the early returns above record their own click.
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
            }
        }

        fun getSelectView(): TextView? {
            // Maps the stored domain back to its item. Any value other than fat, uat or pro falls
            // back to index 0, so a stored "dev" selects tv1.
            return when (SPURecordUtil.getDefaultDomain()) {
                "fat" -> {
                    selViews[0]
                }
                "uat" -> {
                    selViews[1]
                }
                "pro" -> {
                    selViews[2]
                }
                else -> {
                    selViews[0]
                }
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Forces the header to exactly 100 dp tall whatever the parent offers, while the width
            // spec passes through unchanged.
            val buttonHeight = MvpUtils.dip2px(100f)
            super.onMeasure(
                widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    buttonHeight,
                    MeasureSpec.EXACTLY
                )
            )
        }

        override fun getView(): View {
            return this
        }

        override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

        override fun onMoving(
            isDragging: Boolean,
            percent: Float,
            offset: Int,
            height: Int,
            maxDragHeight: Int
        ) {
            if (!isEnableTwoLevel) return

            // A percent of exactly 0 means the header is fully collapsed, so each new pull starts
            // with a fresh random value from 0 to 255 for each channel.
            if (percent == 0f) {
                red = (0..255).random()
                green = (0..255).random()
                blue = (0..255).random()

            }

            LogUtils.debugInfo("DefaultTwoLevelHeader_onMoving_percent=$percent")
            // Alpha is half the pull percent, capped at 1. For example, percent 1.0 gives 0.5 and
            // an argb alpha of 127, while percent 2.0 or more gives 255. The same value fades the
            // drag hint.
            val alpha = (percent / 2).coerceAtMost(1f)
            bgView?.run { setBackgroundColor(Color.argb((255 * alpha).toInt(), red, green, blue)) }
            findViewById<TextView>(R.id.tv_drag_two_level).alpha = alpha
        }

        override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

        }

        override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {


        }

        override fun onStateChanged(
            refreshLayout: RefreshLayout,
            oldState: RefreshState,
            newState: RefreshState
        ) {
            if (!isEnableTwoLevel) return
            when (newState) {

                // Once the pull passes the two-level threshold, the hint switches to the release
                // prompt.
                RefreshState.ReleaseToTwoLevel -> findViewById<TextView>(
                    R.id.tv_drag_two_level
                ).run {
                    text =
                        "松手进入修改环境页面"
                }
                RefreshState.TwoLevel -> {

                }
                // Expects the selected item's background to be a RippleDrawable with a
                // GradientDrawable at layer 0. That layer is filled with the current random colour
                // and the text turns white, while the background view shrinks and fades out over
                // 300 ms.
                RefreshState.TwoLevelReleased -> {
                    (((getSelectView()?.background as RippleDrawable)).getDrawable(0) as GradientDrawable).setColor(
                        Color.rgb(red, green, blue)
                    )
                    getSelectView()?.run {
                        setTextColor(Color.WHITE)
                    }
                    bgView?.run {
                        animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(300).start()
                    }
                }
                else -> {
                    // Every other state puts back the pull hint, resets the selected item to a
                    // white fill with grey text, and scales the background view back up, undoing
                    // the TwoLevelReleased changes.
                    findViewById<TextView>(
                        R.id.tv_drag_two_level
                    ).text =
                        "继续下拉修改环境"

                    (((getSelectView()?.background as RippleDrawable)).getDrawable(0) as GradientDrawable).setColor(
                        Color.WHITE
                    )
                    getSelectView()?.run {
                        setTextColor(Color.parseColor("#686868"))
                    }
                    bgView?.run { animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300).start() }

                }
            }

        }

        override fun isSupportHorizontalDrag(): Boolean = false

        override fun setPrimaryColors(vararg colors: Int) {

        }

        override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

        }

        override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

        }

        override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
            // Passed back to the refresh layout as the delay in milliseconds after the refresh
            // finishes.
            return 500
        }

    }
}
