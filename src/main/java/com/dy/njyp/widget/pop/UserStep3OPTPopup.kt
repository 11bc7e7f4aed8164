/*
 * Builds a bottom sheet in onCreate: a header with a close glyph, a scroll area capped at half the
 * screen whose inner column is kept in body, and a 完成 button. render clears body and rebuilds both
 * groups from copies of the two lists. It runs after onCreate, on every onShow and after each chip
 * tap. The popup never removes a tag itself: a chip tap only calls onDelete, and the redraw shows
 * whatever the listener did to the shared lists.
 */
package com.dy.njyp.widget.pop

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dalrivio.vebase.util.ScreenUtils
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.widget.FlowLayout
import com.lxj.xpopup.core.BottomPopupView

/**
 * 新用户第 3 步“已选方向”弹窗：分两组列出已选的行业/领域和技术方向，每个标签带“✕”可删除，
 * 底部“完成”提交。删除时回调 DeleteListener.onDelete，由页面更新它的已选列表（就是传进来的
 * 这两个列表），弹窗随后按列表当前内容重画。视图在代码中构建。
 */
class UserStep3OPTPopup(
    context: Context,
    private val industryList: MutableList<TagBean>,
    private val interestList: MutableList<TagBean>,
    private val deleteListener: DeleteListener?
) : BottomPopupView(context) {

    /**
     * Callbacks to the page. A tag leaves the sheet only if onDelete removes it from one of the
     * lists passed in, because render rereads them right after the call.
     */
    interface DeleteListener {
        fun onDelete(bean: TagBean)

        fun onComplete()
    }

    /**
     * Inner column of the scroll view, set in onCreate. While it is null, render does nothing.
     */
    private var body: LinearLayout? = null

    override fun onCreate() {
        super.onCreate()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            val r = dp(16).toFloat()
            cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
        }

        val header = FrameLayout(context)
        val tvHeader = TextView(context)
        tvHeader.text = "已选方向"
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

        // The scroll area is capped at half the screen height, e.g. 1200 px on a 2400 px screen,
        // so the button below it stays visible.
        val maxHeight = (ScreenUtils.getScreenHeight(context) * 0.5f).toInt()
        val scroll = object : ScrollView(context) {
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST))
            }
        }
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding(dp(16), 0, dp(16), dp(8))
        scroll.addView(content)
        root.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Kept so render can rebuild this column alone without touching the header or the button.
        body = content

        val complete = TextView(context)
        complete.text = "完成"
        complete.textSize = 16f
        complete.setTextColor(Color.WHITE)
        complete.gravity = Gravity.CENTER
        complete.setPadding(0, dp(12), 0, dp(12))
        complete.background = GradientDrawable().apply {
            setColor(0xFFFF2200.toInt())
            cornerRadius = dp(24).toFloat()
        }
        // Dismisses first, then notifies; with a null listener the button only closes the sheet.
        complete.setOnClickListener {
            dismiss()
            deleteListener?.onComplete()
        }
        root.addView(complete, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = dp(16)
            rightMargin = dp(16)
            topMargin = dp(8)
            bottomMargin = dp(20)
        })

        (popupContentView as ViewGroup).addView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // First fill, right after the views exist; onShow renders again, and each call reads the
        // lists as they are at that moment.
        render()
    }

    override fun onShow() {
        super.onShow()
        // Re-renders each time the sheet is shown, so changes the page made to the lists while the
        // sheet was hidden appear.
        render()
    }

    override fun getPopupWidth(): Int {
        return ScreenUtils.getScreenWidth(context)
    }

    /**
     * Rounds dp to pixels, e.g. dp(14) = 42 at density 3.
     */
    private fun dp(v: Int): Int = (v * context.resources.displayMetrics.density + 0.5f).toInt()

    /** Redraws both groups from the lists as they are now. */
    private fun render() {
        val content = body ?: return
        content.removeAllViews()
        // toList takes a snapshot, so the loop in addGroup and the tags captured by the chips are
        // not affected by later removals through onDelete.
        addGroup(content, "所在的行业/领域", industryList.toList())
        addGroup(content, "擅长/感兴趣的技术方向", interestList.toList())
    }

    private fun addGroup(content: LinearLayout, title: String, tags: List<TagBean>) {
        val tvTitle = TextView(context)
        // The heading carries the count, e.g. three tags give 所在的行业/领域（3）.
        tvTitle.text = "$title（${tags.size}）"
        tvTitle.textSize = 14f
        tvTitle.setTextColor(0xFF666666.toInt())
        content.addView(tvTitle, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(12)
        })
        // An empty group shows a placeholder line instead of a FlowLayout and returns early.
        if (tags.isEmpty()) {
            val tvEmpty = TextView(context)
            tvEmpty.text = "暂未选择"
            tvEmpty.textSize = 13f
            tvEmpty.setTextColor(0xFFBBBBBB.toInt())
            content.addView(tvEmpty, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp(8)
            })
            return
        }
        val flow = FlowLayout(context)
        for (tag in tags) {
            val chip = TextView(context)
            chip.text = "${tag.name}  ✕"
            chip.textSize = 13f
            chip.setTextColor(0xFFFF2200.toInt())
            chip.setPadding(dp(12), dp(6), dp(12), dp(6))
            chip.background = GradientDrawable().apply {
                // The alpha byte 0x14 is 20 of 255, about 8% opacity of the text's red, which
                // gives a faint tinted chip.
                setColor(0x14FF2200)
                cornerRadius = dp(14).toFloat()
            }
            // Each chip captures its own tag. After onDelete the whole column is rebuilt, which
            // also updates both counts.
            chip.setOnClickListener {
                deleteListener?.onDelete(tag)
                render()
            }
            val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.rightMargin = dp(8)
            lp.topMargin = dp(8)
            flow.addView(chip, lp)
        }
        content.addView(flow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
