/*
 * Factory helpers that build configured view animations without starting them: a centered scale, a
 * centered rotation, a translation and an alpha fade. Callers attach the result to a view
 * themselves; each delay parameter becomes the animation's startOffset, counted from when it is
 * started.
 */
package com.dy.njyp.util

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

object AnimUtils {

    /**
     * 缩放动画
     * @param time 时长
     * @param animDelay 延迟时间
     */
    fun scaleAnim(time: Long, startScale: Float, endScale: Float, animDelay: Long): ScaleAnimation {
        val scaleAnimation: ScaleAnimation
        // The same factors go to both axes and the pivot is half the view's own size, so 0.8f to
        // 1f grows the view from 80% to full size around its center.
        scaleAnimation = ScaleAnimation(
            startScale,
            endScale,
            startScale,
            endScale,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        scaleAnimation.duration = time
        scaleAnimation.startOffset = animDelay
        scaleAnimation.interpolator = DecelerateInterpolator()
        return scaleAnimation
    }

    /**
     * 旋转动画
     * @param time 时长
     * @param togo 结束角度
     */
    fun rotateAnim(time: Long, start: Int, togo: Float): RotateAnimation {
        // The Int start angle is converted to float; no interpolator is set here, unlike the scale
        // and translate helpers.
        val rot_go = RotateAnimation(
            start.toFloat(),
            togo,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rot_go.duration = time
        return rot_go
    }

    /**
     * 平移
     * @param time
     */
    fun translationAnim(time: Long, fromXDelta: Float, toXDelta: Float, fromYDelta: Float, toYDelta: Float, delay: Long): TranslateAnimation {
        // This four-argument constructor uses absolute offsets, so the deltas are pixels from the
        // view's laid-out position.
        val translationAnimation = TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta)
        translationAnimation.duration = time
        translationAnimation.interpolator = DecelerateInterpolator()
        translationAnimation.startOffset = delay
        return translationAnimation
    }

    /**
     * 透明度
     * @param time
     */
    fun alphaAnim(from: Float, to: Float, time: Long, delay: Long): AlphaAnimation {
        val alphaAnimation = AlphaAnimation(from, to)
        alphaAnimation.duration = time
        alphaAnimation.startOffset = delay
        return alphaAnimation
    }


}
