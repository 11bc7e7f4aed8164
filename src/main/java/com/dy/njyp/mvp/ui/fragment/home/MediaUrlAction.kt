/*
 * Share action that asks the fragment's presenter, if any, for the item's media URL by video_id.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.mvp.model.entity.VideoBean

class MediaUrlAction(
    private val listener: AdapterClickListener,
    private val item: VideoBean
) : () -> Unit {
    override fun invoke() {
        listener.fragment.mPresenter?.mediaurl(item.video_id)
    }

}
