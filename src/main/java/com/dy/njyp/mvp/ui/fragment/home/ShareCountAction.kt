/*
 * Share action that tells the fragment's presenter, if any, to raise the item's share count by id
 * and type.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.mvp.model.entity.VideoBean

class ShareCountAction(
    private val listener: AdapterClickListener,
    private val item: VideoBean
) : () -> Unit {
    override fun invoke() {
        listener.fragment.mPresenter?.videoIncShareCount(item.id.toString(), item.type)
    }

}
