package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.mvp.model.entity.VideoBean

internal class FollowFragmentInitViewPager2OnShowMediaUrl(private val listener: FollowFragmentInitViewPager2, private val item: VideoBean) :
    Function0<Unit> {
    override fun invoke() {
        // Keyed by video_id, not by id.
        listener.fragment.mPresenter?.mediaurl(item.video_id)
    }
}
