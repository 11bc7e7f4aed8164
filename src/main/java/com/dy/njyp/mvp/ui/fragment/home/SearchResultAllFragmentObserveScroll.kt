/*
 * Keeps the search results list in step with a video viewer: when a VideoScrollEvent arrives, it
 * scrolls the fragment's list to the matching row. It then copies follow, like, collect and
 * comment state from the event's videos onto the list items and refreshes each changed row. Last,
 * it schedules one full adapter refresh 500 ms later. It reads the fragment's mAdapter, adapter,
 * mRecyclerView, articleCount and postCount.
 */
package com.dy.njyp.mvp.ui.fragment.home

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.dy.njyp.R
import com.dy.njyp.mvp.eventbus.VideoScrollEvent
import com.dy.njyp.mvp.model.entity.VideoBean

/**
 * 监听视频滑动事件，同步列表位置与视频状态
 */
class SearchResultAllFragmentObserveScroll(private val fragment: SearchResultAllFragment) :
    Observer<VideoScrollEvent> {

    override fun onChanged(videoScrollBean: VideoScrollEvent) {
        fragment.apply {
            // Uses >=, so a position equal to the data size still counts as loaded. A larger
            // position skips both the scroll and the state sync.
            val isPositionLoaded = mAdapter.data.size >= videoScrollBean.position
            if (isPositionLoaded) {
                // For positions 7 and up, the row is offset by the headers plus articleCount and
                // postCount; below 7, it is offset by the headers alone. For example, position 8
                // with 1 header, 2 articles and 3 posts scrolls to row 14.
                if (videoScrollBean.position >= 7) {
                    mRecyclerView.scrollToPosition(
                        videoScrollBean.position + mAdapter.headerLayoutCount + articleCount + postCount
                    )
                } else {
                    mRecyclerView.scrollToPosition(videoScrollBean.position + mAdapter.headerLayoutCount)
                }
                val videoBeans = videoScrollBean.videoData
                if (!videoBeans.isNullOrEmpty()) {
                    for (videfeBean in videoBeans) {
                        for (i in 0 until adapter.data.size) {
                            val videoBean = adapter.data[i] as VideoBean
                            // A matching user_id updates the follow flag on every item by that
                            // user. The counters and comment info are copied only when the video
                            // id matches too.
                            if (videfeBean.user_id == videoBean.user_id) {
                                videoBean.user_info.is_follow = videfeBean.user_info.is_follow
                                if (videfeBean.id == videoBean.id) {
                                    videoBean.comments = videfeBean.comments
                                    videoBean.sharetimes = videfeBean.sharetimes
                                    videoBean.is_favort = videfeBean.is_favort
                                    videoBean.favortimes = videfeBean.favortimes
                                    videoBean.is_collect = videfeBean.is_collect
                                    videoBean.collect_num = videfeBean.collect_num
                                    videoBean.comment_info = videfeBean.comment_info
                                    fragment.refreshState(i, videoBean)
                                }
                            }
                        }
                    }
                }
                // The delayed full refresh runs after the per-row refreshes above. If base_rv is
                // not found, the safe call skips it.
                requireView().findViewById<RecyclerView>(R.id.base_rv)
                    ?.postDelayed(AdapterItemSpaceRunnable(), 500)
            }
        }
    }

    /**
     * 延迟刷新列表*/
    private inner class AdapterItemSpaceRunnable : Runnable {
        override fun run() {
            fragment.mAdapter.notifyDataSetChanged()
        }
    }
}
