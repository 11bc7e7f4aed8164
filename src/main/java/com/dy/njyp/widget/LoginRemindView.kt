/*
 * Bottom login prompt that slides up and fades in when the user is not logged in and a stored flag
 * still allows it. Tapping it calls LoginUtils.checkIsTourist; the close icon animates it out and
 * clears the flag for good. It listens on EventBus for a login success, then hides at once and
 * clears the same flag. Registration happens in init and again on attach if needed, and
 * unregistration on detach.
 */
package com.dy.njyp.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.dy.njyp.R
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.SPURecordUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginRemindView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // The check avoids registering twice, since onAttachedToWindow repeats this step.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        View.inflate(context, R.layout.layout_login_remind, this)
        translationY = 100f
        alpha = 0f

        // Shown on creation only when not logged in and the persisted flag is true; otherwise
        // hidden without animation.
        if (!SPULoginUtil.isLogin() && SPURecordUtil.getShowLoginRemindView()){
            controlWithAnimate(isGone = false)
        } else {
            visibility = View.GONE
        }

        setNoDoubleClickListener {
            LoginUtils.checkIsTourist(context)
        }

        findViewById<ImageView>(R.id.iv_close)?.setNoDoubleClickListener {
            controlWithAnimate(isGone = true)
            // Persisting false keeps the prompt from reappearing in later views.
            SPURecordUtil.setShowLoginRemindView(false)
        }
    }

    private fun controlWithAnimate(isGone: Boolean){
        visibility = View.VISIBLE
        animate().alpha(if (isGone) 0F else 1F)
                .translationY(if (isGone) 100F else 0F)
                .setDuration(500).setListener(object : AnimatorListenerAdapter(){
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        visibility = if (isGone) View.GONE else View.VISIBLE
                    }
                }).start()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent>) {
        if ("user_login_success" == event.type) {
            if (SPULoginUtil.isLogin() && event.content != null) {
                // Hidden at once without animating, and only when the login state and the event's
                // content both confirm a login.
                visibility = View.GONE
                SPURecordUtil.setShowLoginRemindView(false)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

}
