/*
 * Shows a five-second toast at the bottom of the screen that invites the user to follow someone,
 * with their avatar, nickname and a follow button. All setup runs in the constructor: inflate the
 * layout, colour it for light or dark mode, position it, wire the button, then fill in text and
 * image. A tap on the button runs the caller's callback, then dismisses the toast. Callers still
 * have to call show().
 */
package com.dy.njyp.widget

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat

import com.dy.njyp.R
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.imageEngine.GlideUtils
import com.hjq.xtoast.XToast

class FollowToast(val activity: Activity, avatar: String, nickname: String, followType: Int, lightMode: Boolean, followClick: () -> Unit) : XToast<XToast<*>>(activity) {

    init {
        setContentView(R.layout.layout_follow_toast)
        // Must come after setContentView, because the theme code looks up views in the inflated
        // layout.
        setUiTheme(lightMode)
        setDuration(5000)
        setGravity(Gravity.BOTTOM) //底部
        setHorizontalMargin(MvpUtils.dip2px(34f)) //左右间距
        setYOffset(MvpUtils.dip2px(16f))//距离底部
        setOnClickListener(R.id.tv_follow, object : OnClickListener<View> {
            override fun onClick(toast: XToast<*>, view: View) {
                // The callback runs before cancel(), so it fires even though the toast closes
                // right after.
                followClick.invoke()
                cancel()
            }
        })

        // A followType of 4 gives the follow-back label; every other value gives the plain follow
        // label.
        setText(R.id.tv_follow, if (followType == 4) "回关" else "关注")
        setText(com.hq.hardvoice.R.id.tv_nick_name, nickname)
        val ivAvatar = findViewById<ImageView>(R.id.iv_avatar)
        // default_avatar serves as both the placeholder and the fallback image.
        GlideUtils.getInstance().loadUserImage(activity, ivAvatar, avatar, R.drawable.default_avatar, R.drawable.default_avatar, true, 0)
    }

    private fun setUiTheme(lightMode: Boolean) {
        var rlBg = findViewById<RelativeLayout>(R.id.rl_bg)
        rlBg.setBackgroundResource(
                if (lightMode) R.drawable.bg_follow_toast_light else
                    R.drawable.bg_follow_toast_dark
        )
        // Light mode uses near-black text and dark mode uses white, for both the tips and the
        // nickname.
        val color = ActivityCompat.getColor(activity, if (lightMode) R.color.c_0f0f0f else R.color.white)
        setTextColor(R.id.tv_follow_tips, color)
        setTextColor(com.hq.hardvoice.R.id.tv_nick_name, color)
    }

    override fun show() {
        super.show()
    }

}
