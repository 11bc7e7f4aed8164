/*
 * Bottom popup with a text box, a character count and a send button, all built in onCreate. Before
 * onCreate the views are null, so the length and line limits and any draft are kept in fields.
 * onCreate applies them, and later calls act on the EditText directly. onDestroy clears the view
 * references, so getInputContent then returns the pending draft or an empty string.
 */
package com.dy.njyp.widget.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView

/**
 * 通用底部输入框：多行输入、字数统计和“发送”按钮。发送按钮 tvSend 的点击由调用方在弹出后设置，
 * 输入内容用 getInputContent 读取，initInputContent 填入草稿。视图在代码中构建。
 */
class CommonEtBottomPopup(context: Context) : BottomPopupView(context) {

    /**
     * Defaults: 200 characters and 5 lines.
     */
    private var maxLength = 200
    private var maxLines = 5
    /**
     * Draft given before the views exist; put into the EditText in onCreate and then cleared.
     */
    private var pendingText: String? = null

    /**
     * Null before onCreate and after onDestroy; callers set listeners on these only while the
     * popup is shown.
     */
    var etInput: EditText? = null
        private set
    var tvSend: TextView? = null
        private set
    private var tvCount: TextView? = null

    fun setInputMaxLength(length: Int) {
        // Zero or negative means no limit (Int.MAX_VALUE), and the counter then shows only the
        // length.
        maxLength = if (length > 0) length else Int.MAX_VALUE
        applyLimits()
    }

    fun setInputMaxLines(lines: Int) {
        // Zero or negative becomes a single line.
        maxLines = if (lines > 0) lines else 1
        applyLimits()
    }

    /** Trimmed input; empty when nothing was typed. */
    fun getInputContent(): String = etInput?.text?.toString()?.trim() ?: (pendingText?.trim() ?: "")

    /** Puts text (such as a saved draft) into the input, cut to the length limit. */
    fun initInputContent(text: String?) {
        // Cut to the current limit, e.g. "abcdefg" with a limit of 5 becomes "abcde"; null counts
        // as empty.
        val value = (text ?: "").let { if (it.length > maxLength) it.substring(0, maxLength) else it }
        val et = etInput
        if (et == null) {
            pendingText = value
        } else {
            et.setText(value)
            // The cursor goes to the end of the draft.
            et.setSelection(value.length)
        }
    }

    override fun onCreate() {
        super.onCreate()
        val density = context.resources.displayMetrics.density
        fun dp(v: Int) = (v * density + 0.5f).toInt()

        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(dp(16), dp(12), dp(16), dp(12))
        root.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            val r = dp(12).toFloat()
            // Only the two top corners are rounded; the pairs run top-left, top-right,
            // bottom-right, bottom-left.
            cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
        }

        val et = EditText(context)
        et.hint = "请输入内容"
        et.textSize = 15f
        et.setTextColor(0xFF222222.toInt())
        et.setHintTextColor(0xFFBBBBBB.toInt())
        et.gravity = Gravity.TOP or Gravity.START
        et.minLines = 3
        et.setPadding(dp(10), dp(10), dp(10), dp(10))
        et.background = GradientDrawable().apply {
            setColor(0xFFF5F5F5.toInt())
            cornerRadius = dp(6).toFloat()
        }
        root.addView(et, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        val count = TextView(context)
        count.textSize = 12f
        count.setTextColor(0xFF999999.toInt())
        bar.addView(count, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val send = TextView(context)
        send.text = "发送"
        send.textSize = 15f
        send.setTextColor(Color.WHITE)
        send.gravity = Gravity.CENTER
        send.setPadding(dp(18), dp(6), dp(18), dp(6))
        send.background = GradientDrawable().apply {
            setColor(0xFFFF2200.toInt())
            cornerRadius = dp(16).toFloat()
        }
        bar.addView(send)
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(10)
        })

        (popupContentView as ViewGroup).addView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        etInput = et
        tvSend = send
        tvCount = count
        // The counter is refreshed after every edit.
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateCount()
            }
        })
        // Limits set before onCreate returned early, so they are applied now and before the draft
        // goes in, so the length filter also cuts the draft.
        applyLimits()
        pendingText?.let {
            et.setText(it)
            et.setSelection(it.length)
        }
        // Cleared so getInputContent reads the EditText from here on.
        pendingText = null
        // Shows "0/200" for an empty box with default limits.
        updateCount()
    }

    override fun onDestroy() {
        super.onDestroy()
        etInput = null
        tvSend = null
        tvCount = null
    }

    private fun applyLimits() {
        // Before onCreate this does nothing; the values stay in the fields until onCreate calls
        // it.
        val et = etInput ?: return
        // Replaces every existing filter on the EditText with the single length filter.
        et.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        et.maxLines = maxLines
    }

    private fun updateCount() {
        val length = etInput?.text?.length ?: 0
        // E.g. 12 characters with the default limit shows "12/200".
        tvCount?.text = if (maxLength == Int.MAX_VALUE) "$length" else "$length/$maxLength"
    }
}
