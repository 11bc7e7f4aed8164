/*
 * A dialog built in code with a bold title, a scrolling body of rule text and a button that closes
 * it. The init block builds the views and sets up the window; setContent fills the body later.
 * Text is read as HTML only when it contains both angle brackets. Touching outside the dialog also
 * closes it.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.view.Gravity
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * 邀请规则说明框：标题“邀请规则”，正文由 setContent 给出（服务端的 HTML 或纯文本），
 * 点“我知道了”关闭。视图在代码中构建。
 */
class InviteRulesDialog(context: Context) : Dialog(context) {

    private val tvContent = TextView(context)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val density = context.resources.displayMetrics.density
        // Converts dp to pixels and rounds to the nearest: dp(12) at density 2.625 is 31.5, plus
        // 0.5 is 32.
        fun dp(v: Int) = (v * density + 0.5f).toInt()

        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(dp(20), dp(20), dp(20), dp(12))
        root.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = dp(12).toFloat()
        }

        val tvTitle = TextView(context)
        tvTitle.text = "邀请规则"
        tvTitle.textSize = 17f
        tvTitle.typeface = Typeface.DEFAULT_BOLD
        tvTitle.setTextColor(0xFF222222.toInt())
        tvTitle.gravity = Gravity.CENTER
        root.addView(tvTitle, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // The rules scroll inside at most half the screen height, so the button stays visible.
        val maxScrollHeight = context.resources.displayMetrics.heightPixels / 2
        val scroll = object : ScrollView(context) {
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                // Whatever the parent asks for, AT_MOST caps the body's height at maxScrollHeight,
                // so short text takes only its own height and long text scrolls within the cap.
                // Example: on a 2000px tall screen the body is at most 1000px.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxScrollHeight, MeasureSpec.AT_MOST))
            }
        }
        tvContent.textSize = 14f
        tvContent.setTextColor(0xFF555555.toInt())
        // Adds 4dp between lines and keeps the line-height multiplier at 1.
        tvContent.setLineSpacing(dp(4).toFloat(), 1f)
        scroll.addView(tvContent)
        root.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(14)
        })

        val tvOk = TextView(context)
        tvOk.text = "我知道了"
        tvOk.textSize = 15f
        tvOk.setTextColor(Color.WHITE)
        tvOk.gravity = Gravity.CENTER
        tvOk.setPadding(0, dp(10), 0, dp(10))
        tvOk.background = GradientDrawable().apply {
            setColor(0xFFFF2200.toInt())
            cornerRadius = dp(20).toFloat()
        }
        // The button only closes the dialog; no callback is made.
        tvOk.setOnClickListener { dismiss() }
        root.addView(tvOk, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(18)
        })

        // The root is fixed at 300dp wide, and its height follows its content.
        setContentView(root, ViewGroup.LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT))
        // A transparent window background lets the root's rounded white corners show.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(true)
    }

    /** Rule text; text with HTML tags is shown as HTML. */
    fun setContent(content: String?) {
        // Null content is shown as empty text.
        val text = content ?: ""
        // Both characters must appear anywhere in the text, so plain text such as "a < b > c" is
        // also parsed as HTML.
        tvContent.text = if (text.contains("<") && text.contains(">")) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            text
        }
    }
}
