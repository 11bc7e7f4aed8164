/*
 * Stateless holder action that hides a page's quick comment view with GONE, so it takes no layout
 * space.
 */
package com.dy.njyp.mvp.ui.fragment.friend

import android.view.View
import com.dy.njyp.mvp.adapter.Tiktok2Adapter

object HideQuickCommentViewAction: (Tiktok2Adapter.ViewHolder) -> Unit
{
    override fun invoke(holder: Tiktok2Adapter.ViewHolder)
    {
        holder.quickComment.apply {
            visibility = View.GONE
        }
    }

}
