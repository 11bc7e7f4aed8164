/*
 * Builds the whole bottom sheet in onCreate and adds it to the popup's content view. The sheet has
 * a fixed 48dp header with a centred heading and a close glyph that dismisses, then a
 * height-capped ScrollView holding the title and two text sections. addSection is the shared
 * helper for both sections and adds nothing when its text is empty. getPopupWidth makes the sheet
 * as wide as the screen.
 */
package com.dy.njyp.widget.pop

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dalrivio.vebase.util.ScreenUtils
import com.lxj.xpopup.core.BottomPopupView

/**
 * 直播主题弹窗：直播标题、主讲人介绍和直播介绍（服务端文字，可为 HTML），内容较长时可滚动；
 * 没有内容的段落不显示。视图在代码中构建。
 */
class LiveThemePopup(
    private val activity: AppCompatActivity,
    private val liveTitle: String,
    private val anchorIntroduce: String,
    private val liveIntroduce: String
) : BottomPopupView(activity) {

    override fun onCreate() {
        super.onCreate()
        val density = context.resources.displayMetrics.density
        // Converts dp to pixels, rounding to nearest: at density 2.75, dp(16) = (44.0 +
        // 0.5).toInt() = 44. The same function is passed to addSection as ::dp.
        fun dp(v: Int) = (v * density + 0.5f).toInt()

        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            val r = dp(16).toFloat()
            // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the two top corners are rounded and the bottom edge sits flush.
            cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
        }

        val header = FrameLayout(context)
        val tvHeader = TextView(context)
        tvHeader.text = "直播主题"
        tvHeader.textSize = 16f
        tvHeader.typeface = Typeface.DEFAULT_BOLD
        tvHeader.setTextColor(0xFF222222.toInt())
        header.addView(tvHeader, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        val tvClose = TextView(context)
        tvClose.text = "✕"
        tvClose.textSize = 18f
        tvClose.setTextColor(0xFF999999.toInt())
        tvClose.setPadding(dp(16), dp(12), dp(16), dp(12))
        tvClose.setOnClickListener { dismiss() }
        header.addView(tvClose, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        root.addView(header, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)))

        // The scroll area is capped at 60% of the screen height, e.g. 1440 px on a 2400 px screen.
        val maxHeight = (ScreenUtils.getScreenHeight(activity) * 0.6f).toInt()
        val scroll = object : ScrollView(context) {
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                // Replacing the parent's height spec with AT_MOST maxHeight lets the body wrap
                // when it is short and scroll once it passes the cap; the height the parent
                // offered is ignored.
                super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST))
            }
        }
        val body = LinearLayout(context)
        body.orientation = LinearLayout.VERTICAL
        body.setPadding(dp(16), 0, dp(16), dp(24))
        // An empty title adds no view, so the first section's 16dp top margin then sits directly
        // under the header.
        if (liveTitle.isNotEmpty()) {
            val tvTitle = TextView(context)
            tvTitle.text = liveTitle
            tvTitle.textSize = 17f
            tvTitle.typeface = Typeface.DEFAULT_BOLD
            tvTitle.setTextColor(0xFF222222.toInt())
            body.addView(tvTitle)
        }
        addSection(body, "主讲人介绍", anchorIntroduce, ::dp)
        addSection(body, "直播介绍", liveIntroduce, ::dp)
        scroll.addView(body)
        root.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        (popupContentView as ViewGroup).addView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun addSection(body: LinearLayout, label: String, text: String, dp: (Int) -> Int) {
        // Empty text drops both the label and the text view, so a missing section leaves no gap.
        if (text.isEmpty()) return
        val tvLabel = TextView(context)
        tvLabel.text = label
        tvLabel.textSize = 15f
        tvLabel.typeface = Typeface.DEFAULT_BOLD
        tvLabel.setTextColor(0xFF333333.toInt())
        body.addView(tvLabel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(16)
        })
        val tvText = TextView(context)
        // Text is parsed as HTML only when it contains both '<' and '>', in any order; otherwise
        // it is shown literally, so an entity such as &amp; stays as typed.
        tvText.text = if (text.contains("<") && text.contains(">")) Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) else text
        tvText.textSize = 14f
        tvText.setTextColor(0xFF666666.toInt())
        // Adds 4dp of extra space between lines while keeping the multiplier at 1.
        tvText.setLineSpacing(dp(4).toFloat(), 1f)
        body.addView(tvText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(8)
        })
    }

    /**
     * Full screen width, so the sheet spans edge to edge.
     */
    override fun getPopupWidth(): Int {
        return ScreenUtils.getScreenWidth(activity)
    }
}
