/*
 * Animates the course info block by writing an animator's Int value into the content view's
 * FrameLayout margins: topMargin gets +value and bottomMargin gets -value. The hide and show
 * factories return the same listener, so direction comes only from the animator's start and end
 * values.
 */
package com.dy.njyp.mvp.ui.fragment.course

import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout

/**
 * 课程信息区的显示/隐藏动画：topMargin 与 bottomMargin 反向移动，内容整体平移、高度不变
 */
private class InfoMarginUpdateListener(private val content: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // animatedValue must be an Int, so the animator has to be built with ofInt; a float
        // animator would throw ClassCastException here.
        val value = animation.animatedValue as Int
        val params = content.layoutParams as FrameLayout.LayoutParams
        params.topMargin = value
        params.bottomMargin = -value
        content.layoutParams = params
    }
}

/** 隐藏：从 mMove 移回 0 */
internal fun createHideAniUpdateListener(content: View): ValueAnimator.AnimatorUpdateListener =
    InfoMarginUpdateListener(content)

/** 显示：从 0 移到 mMove */
internal fun createShowAniUpdateListener(content: View): ValueAnimator.AnimatorUpdateListener =
    InfoMarginUpdateListener(content)
