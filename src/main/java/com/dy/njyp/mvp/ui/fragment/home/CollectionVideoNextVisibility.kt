/*
 * Shows or hides a view holder's next-video indicator according to the is_next flag of fetched
 * collection data, animating the change.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.mvp.model.entity.CollectionVideoNext

@Suppress("OverridingDeprecatedMember")
class CollectionVideoNextVisibility(private val data: CollectionVideoNext) :
    Function1<Tiktok2Adapter.ViewHolder, Unit> {

    override fun invoke(item: Tiktok2Adapter.ViewHolder) {
        TransitionManager.beginDelayedTransition(item.ivNext.parent as ViewGroup)
        // Only is_next equal to 1 shows the indicator; 0 or any other value sets GONE, which also
        // removes it from layout.
        item.ivNext.visibility = if (data.is_next == 1) View.VISIBLE else View.GONE
    }
}
