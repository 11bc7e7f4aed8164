/*
 * Deferred action that asks the fragment's presenter to increase the share count for the item's
 * id.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.mvp.model.entity.VideoBean

internal class FollowShareCountAction (private val listener: FollowItemClickListener, private val item: VideoBean) :
    Function0<Unit> {
    override fun invoke() {
        listener.fragment.mPresenter?.videoIncShareCount(item.id.toString())
    }
}
