/*
 * Animates video overlay views. crossFade slides them out or in, resetVisibleState snaps them
 * back, and alpha fades them without touching visibility.
 */
package com.dy.njyp.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * 视频各UI元素控制
 */
class VideoElementControl {
    companion object {
        fun crossFade(views: Array<View>, isGone: Boolean) {
            views.forEach { view ->
                view.visibility = View.VISIBLE
                view.animate()
                    .alpha(if (isGone) 0f else 1f)
                    .translationX(if (isGone) 100f else 0f)
                    .setDuration(300)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            view.visibility = if (isGone) View.INVISIBLE else View.VISIBLE
                        }
                    }).start()
            }
        }

        fun resetVisibleState(vararg views: View) {
            views.forEach { view ->
                view.visibility = View.VISIBLE
                // Only the exact end values of a hiding crossFade are undone. A view stopped
                // mid-animation keeps its partial alpha or offset.
                if (view.alpha == 0F) {
                    view.alpha = 1F
                }
                if (view.translationX == 100F) {
                    view.translationX = 0F
                }
            }
        }

        fun alpha(alpha: Float, vararg views: View) {
            views.forEach { view ->
                view.animate().alpha(alpha).setDuration(300).setListener(null).start()
            }
        }
    }
}
