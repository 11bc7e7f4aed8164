/*
 * Deferred action that asks the fragment's presenter to raise the share count of the given video.
 */
package com.dy.njyp.mvp.ui.fragment.friend

import com.dy.njyp.mvp.model.entity.VideoBean

class OnShowIncShareAction(
    private val listener: ViewPagerItemClickListener,
    private val item: VideoBean
) : () -> Unit
{
    override fun invoke()
    {
        listener.fragment.mPresenter?.videoIncShareCount(item.id.toString())
    }
}
