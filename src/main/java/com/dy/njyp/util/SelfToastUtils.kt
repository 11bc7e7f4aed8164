/*
 * Shows a custom Toast holding a Lottie animation once per request, with requests queued so they
 * appear one after another. init builds the single Toast from R.layout.invite_coin and has to run
 * before readyInviteToast. Each readyInviteToast adds a token to the queue. If nothing is showing,
 * showInviteCoinAni takes one token and shows the toast, then calls itself again 3 s later through
 * the Lottie view's postDelayed, until the queue is empty.
 */
package com.dy.njyp.util

import android.app.Application
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import com.airbnb.lottie.LottieAnimationView
import com.dy.njyp.R
import java.util.LinkedList
import java.util.Queue

class SelfToastUtils {
    companion object {
        private var sInviteToast: Toast? = null
        private var sLottieAnimationView: LottieAnimationView? = null
        /**
         * Only the number of entries matters, because every request offers the same string.
         */
        private var sQueue: Queue<String> = LinkedList()
        private var mIsToast = false

        fun init(application: Application) {
           toastInviteCoinAni(application)
        }

        private fun toastInviteCoinAni(application: Application) {
            sInviteToast = Toast(application)
            val inviteView = LayoutInflater.from(application).inflate(R.layout.invite_coin, null)
            sLottieAnimationView = inviteView.findViewById(R.id.animationView)
            sInviteToast?.apply {
                view = inviteView
                duration = Toast.LENGTH_SHORT
                setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
        }


        //依次显示队列中的邀请金币提示
        private fun showInviteCoinAni() {
            // The flag is cleared first, so an empty queue leaves the helper idle and the next
            // readyInviteToast starts a new round.
            mIsToast = false
            sQueue.poll() ?: return
            sInviteToast?.run {
                show()
                mIsToast = true
                sLottieAnimationView?.postDelayed({
                    showInviteCoinAni()
                }, 3000)
            }
        }


        private fun fixInviteToast() {
            if (!mIsToast) {
                showInviteCoinAni()
            }
        }

        fun readyInviteToast() {
            sQueue.offer("toast")
            fixInviteToast()
        }
    }
}
