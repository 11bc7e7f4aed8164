/*
 * Deferred action that passes the item's video_id to the presenter's mediaurl call.
 */
package com.dy.njyp.mvp.ui.fragment.friend

import com.dy.njyp.mvp.model.entity.VideoBean

class OnShowMediaAction(
    private val listener: ViewPagerItemClickListener,
    private val item: VideoBean
) : () -> Unit
{
    override fun invoke()
    {
        listener.fragment.mPresenter?.mediaurl(item.video_id)
    }
}
