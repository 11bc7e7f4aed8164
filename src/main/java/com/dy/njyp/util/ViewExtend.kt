/*
 * View extensions that show a view with a transition and set only chosen margins.
 */
package com.dy.njyp.util

import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup

fun View.visibleWithFade() {
    if (this.visibility != View.VISIBLE) {
        val parent = this.parent
        if (parent is ViewGroup) {
            // The transition must begin before the change so its start state is captured. Without
            // a ViewGroup parent, the view stays hidden.
            TransitionManager.beginDelayedTransition(parent)
            this.visibility = View.VISIBLE
        }
    }
}


fun View.margin(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {
    // Null arguments keep their margin. For example, margin(top = 16) sets only topMargin, in
    // pixels.
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.run {
            left?.run { leftMargin = this }
            top?.run { topMargin = this }
            right?.run { rightMargin = this }
            bottom?.run { bottomMargin = this }
        }
        layoutParams = params
    }
}
