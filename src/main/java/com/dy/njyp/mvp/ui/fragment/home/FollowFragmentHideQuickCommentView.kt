/*
 * Hides a page holder's quick comment view with GONE, so it also stops taking layout space.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.view.View
import com.dy.njyp.mvp.adapter.Tiktok2Adapter

internal object FollowFragmentHideQuickCommentView :
    Function1<Tiktok2Adapter.ViewHolder, Unit> {
    override fun invoke(it: Tiktok2Adapter.ViewHolder) {
        it.quickComment.setVisibility(View.GONE)
    }
}
