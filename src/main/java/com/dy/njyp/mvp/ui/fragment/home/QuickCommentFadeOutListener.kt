/*
 * When the Lottie animation ends, fades the view to transparent over 200 ms and then sets it GONE.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.airbnb.lottie.LottieAnimationView

class QuickCommentFadeOutListener(private val view: LottieAnimationView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.animate()
            .alpha(0f)
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                }
            })
        // The listener removes itself after one end event, because the action adds a fresh one on
        // every play and old ones would otherwise accumulate.
        view.removeAnimatorListener(this)
    }

}
