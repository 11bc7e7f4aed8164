/*
 * Scrolls a TextView sideways as a marquee by animating its translationX. animtionOne runs a first
 * pass from the text's current place until its whole measured width has moved off to the left, and
 * its duration grows with that width. When a pass ends, continueMarquee starts animtionTwo, which
 * repeats forever: each pass enters widthInPx to the right and leaves to the left. The map running
 * holds the one AnimatorSet allowed to continue each view's chain, so a second animtionOne call
 * replaces an older marquee. If the view is detached when a pass ends, the chain waits until it is
 * attached again.
 */
package com.dy.njyp.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.dalrivio.vebase.util.ScreenUtils
import java.util.WeakHashMap

object MarqueeUtils {

    /**
     * Weak keys let a discarded TextView be collected, and the value is the only set whose end may
     * start the next pass for that view.
     */
    private val running = WeakHashMap<TextView, AnimatorSet>()

    private fun continueMarquee(context: Context, tv: TextView, text: String, set: AnimatorSet) {
        // A set that is no longer the recorded one has been superseded or cancelled, so its chain
        // stops here.
        if (running[tv] !== set) return
        if (tv.isAttachedToWindow) {
            animtionTwo(context, tv, text)
            return
        }
        // Clearing the entry lets the attach listener below tell whether animtionOne started a new
        // marquee while the view was detached, in which case it does not resume.
        running.remove(tv)
        tv.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                tv.removeOnAttachStateChangeListener(this)
                if (running[tv] == null) animtionTwo(context, tv, text)
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }

    fun animtionOne(context: Context, tv: TextView, text: String) {
        // The entry is removed before cancel, so the old set's end callback, which Android also
        // fires on cancel, finds no match and starts nothing.
        running.remove(tv)?.cancel()
        val measuredText = tv.paint.measureText(text)
        val widthInPx = ScreenUtils.dp2px(context, 160f)

        val animatorSet = AnimatorSet()

        animatorSet.interpolator = LinearInterpolator()
        val animator = ObjectAnimator.ofFloat(tv, "translationX", 0f, -measuredText.toFloat())

        // The duration is 12 s for every widthInPx of text. For example, text 480 px wide with
        // widthInPx 240 gives 480 / 240 * 12000 = 24000 ms.
        val duration: Long = (measuredText/widthInPx * 12000).toLong()

        //设置动画持续时间
        animator.duration = duration
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                continueMarquee(context, tv, text, animatorSet)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSet.play(animator)
        running[tv] = animatorSet
        animatorSet.start()
    }


    private fun animtionTwo(context: Context, tv: TextView, text: String) {
        val measuredText = tv.paint.measureText(text)
        val widthInPx = ScreenUtils.dp2px(context, 160f)

        val animatorSet = AnimatorSet()

        animatorSet.interpolator = LinearInterpolator()
        // Later passes start widthInPx to the right and run until the text's whole width has left
        // on the left. Each takes 20 s whatever the text length.
        val animator = ObjectAnimator.ofFloat(tv, "translationX", widthInPx.toFloat(), -measuredText.toFloat())

        //设置动画持续时间
        animator.duration = 20000
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            // Each end starts another identical pass while the view stays attached and is not
            // restarted; a detached view resumes when it is attached again.
            override fun onAnimationEnd(animation: Animator) {
                continueMarquee(context, tv, text, animatorSet)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSet.play(animator)
        running[tv] = animatorSet
        animatorSet.start()
    }

}
