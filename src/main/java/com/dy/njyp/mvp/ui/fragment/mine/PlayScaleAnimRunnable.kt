/*
 * Scrolls the user-home list to the recently watched video and plays its scale animation.
 * canPlayAnim acts as the one-shot guard, and the run stops quietly when the view, adapter, index
 * or item view is missing.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import com.dy.njyp.mvp.model.entity.VideoBean

/**
 * 定位到“最近看过”的视频后，把它滚到可见处并放大一下提示用户；只播一次
 */
class PlayScaleAnimRunnable(private val fragment: UserHomeVideoListFragment) : Runnable {
    override fun run() {
        if (!fragment.canPlayAnim || fragment.view == null) return
        val index = fragment.findIndexFromVideoList()
        if (index < 0) return
        val adapter = fragment.mAdapter ?: return
        // Adapter data indices exclude headers, so the header count is added: index 3 with one
        // header is position 4.
        val position = index + adapter.headerLayoutCount
        val recyclerView = fragment.mRecyclerView ?: return
        recyclerView.scrollToPosition(position)
        // The item view exists only after the scroll is laid out, so it is looked up in a posted
        // block; if it is still missing, canPlayAnim stays true.
        recyclerView.post {
            val itemView = recyclerView.layoutManager?.findViewByPosition(position) ?: return@post
            fragment.canPlayAnim = false
            fragment.genScaleAnim(itemView).start()
            (adapter.data.getOrNull(index) as? VideoBean)?.let { fragment.updateRecentSawVisible(false) }
        }
    }
}
