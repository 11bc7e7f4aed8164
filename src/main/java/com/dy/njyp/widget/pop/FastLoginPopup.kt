/*
 * Bottom login popup built in code with a one-tap login button, a link for another phone number
 * and a close mark. Each of the three first dismisses the popup; the two login actions then open
 * their login activity and pass isShowInfoComplete through unchanged. The popup takes the full
 * screen width.
 */
package com.dy.njyp.widget.pop

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dalrivio.vebase.util.ScreenUtils
import com.dy.njyp.mvp.ui.activity.login.FastLoginActivity
import com.dy.njyp.mvp.ui.activity.login.MobileLoginActivity
import com.dy.njyp.widget.setNoDoubleClickListener
import com.lxj.xpopup.core.BottomPopupView

/**
 * 一键登录弹窗：本机号码可以一键认证时弹出。“本机号码一键登录”进入一键登录页，“其他手机号登录”
 * 进入手机号登录页；两者都会先关闭弹窗。视图在代码中构建。
 */
class FastLoginPopup(activity: Activity, var isShowInfoComplete: Boolean) : BottomPopupView(activity) {

    /**
     * Kept to start the login activities and to measure the screen width.
     */
    private val activity: Activity = activity

    override fun onCreate() {
        super.onCreate()
        val density = context.resources.displayMetrics.density
        fun dp(v: Int) = (v * density + 0.5f).toInt()

        val root = FrameLayout(context)
        root.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            val r = dp(16).toFloat()
            // Only the top corners are rounded, since the sheet sits at the bottom of the screen.
            cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
        }
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER_HORIZONTAL
        content.setPadding(dp(24), dp(28), dp(24), dp(28))

        val tvTitle = TextView(context)
        tvTitle.text = "登录后体验更多精彩内容"
        tvTitle.textSize = 18f
        tvTitle.typeface = Typeface.DEFAULT_BOLD
        tvTitle.setTextColor(0xFF222222.toInt())
        content.addView(tvTitle)

        val tvFast = TextView(context)
        tvFast.text = "本机号码一键登录"
        tvFast.textSize = 16f
        tvFast.setTextColor(Color.WHITE)
        tvFast.gravity = Gravity.CENTER
        tvFast.setPadding(0, dp(12), 0, dp(12))
        tvFast.background = GradientDrawable().apply {
            setColor(0xFFFF2200.toInt())
            cornerRadius = dp(24).toFloat()
        }
        tvFast.setNoDoubleClickListener {
            dismiss()
            // Dismissed before the activity starts, so returning from login does not leave the
            // popup open.
            FastLoginActivity.show(activity, isShowInfoComplete)
        }
        content.addView(tvFast, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(28)
        })

        val tvOther = TextView(context)
        tvOther.text = "其他手机号登录"
        tvOther.textSize = 14f
        tvOther.setTextColor(0xFF666666.toInt())
        tvOther.gravity = Gravity.CENTER
        tvOther.setPadding(0, dp(12), 0, dp(4))
        tvOther.setNoDoubleClickListener {
            dismiss()
            MobileLoginActivity.show(activity, isShowInfoComplete)
        }
        content.addView(tvOther, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(8)
        })
        root.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // A TextView showing a cross, not an image.
        val ivClose = TextView(context)
        ivClose.text = "✕"
        ivClose.textSize = 18f
        ivClose.setTextColor(0xFF999999.toInt())
        ivClose.setPadding(dp(16), dp(12), dp(16), dp(12))
        ivClose.setNoDoubleClickListener { dismiss() }
        // Laid over the content's top-end corner of the FrameLayout.
        root.addView(ivClose, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP))

        (popupContentView as ViewGroup).addView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun getPopupWidth(): Int {
        // The popup is as wide as the screen, whatever width the base popup would pick.
        return ScreenUtils.getScreenWidth(activity)
    }
}
