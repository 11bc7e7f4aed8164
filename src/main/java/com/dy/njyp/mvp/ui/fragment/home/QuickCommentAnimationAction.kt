/*
 * Plays a Lottie quick-comment animation from the given asset path on a view holder, then leaves
 * the fade-out to QuickCommentFadeOutListener.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.view.View
import com.dy.njyp.mvp.adapter.Tiktok2Adapter

class QuickCommentAnimationAction(private val animPath: String) : Function1<Tiktok2Adapter.ViewHolder, Unit> {
    override fun invoke(item: Tiktok2Adapter.ViewHolder) {
        val view = item.lavQuickComment

        // Cancelling any running fade and resetting alpha lets a repeated trigger restart fully
        // visible.
        view.animate().cancel()
        view.visibility = View.VISIBLE
        view.alpha = 1f
        view.setAnimation(animPath)
        view.playAnimation()
        view.addAnimatorListener(QuickCommentFadeOutListener(view))
    }

}
