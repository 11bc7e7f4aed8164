/*
 * A deferred action that asks the follow fragment's presenter for a shared video's media URL; a
 * null presenter makes it do nothing.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.mvp.model.entity.VideoBean

internal class FollowMediaUrlAction(private val listener: FollowItemClickListener, private val item: VideoBean) :
    Function0<Unit> {
    override fun invoke() {
        // Keyed by video_id, not by id.
        listener.fragment.mPresenter?.mediaurl(item.video_id)
    }
}
