/*
 * Attaches the fragment's single texture view and its player callbacks to the page at position
 * when that page becomes current. Invoked with the page's view holder, it cancels the fragment's
 * timer. It then moves the shared surface into the holder's video container and wires the surface,
 * engine, video-info, speed and seek listeners for the item at position. It records position as
 * mCurPos last.
 */
package com.dy.njyp.mvp.ui.fragment.friend

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.util.VideoUtils

class CurrentPageSelectAction(
    val fragment: FriendFragment,
    val position: Int
) : (Tiktok2Adapter.ViewHolder) -> Unit
{
    override fun invoke(viewHolder: Tiktok2Adapter.ViewHolder)
    {
        fragment.mRxTimerUtil?.cancel()
        // The item is read up front, so an out-of-range position throws before any view is moved
        // or any listener replaced.
        val bean = fragment.mVideoList[position]
        viewHolder.apply {
            flVideo.setDisplayMode(5)
            //挂载播放View
            VideoUtils.removeViewFormParent(fragment.mTextureView)
            // Index 0 puts the video under the container's other children, filling it in both
            // directions.
            flVideo.addView(
                fragment.mTextureView, 0, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            flVideo.setDisplayView(fragment.mTextureView)
            // The view's tag records which position currently owns the surface.
            fragment.mTextureView.tag = position
            fragment.mTextureView.surfaceTextureListener =
                CurrentPageSelectSurfaceListener(this@CurrentPageSelectAction, bean)
            fragment.mVideoProgress.visibility = View.VISIBLE
            fragment.mVideoProgress.progress = 0
            fragment.mTtVideoEngine?.setVideoEngineSimpleCallback(
                CurrentPageSelectEngineCallback(
                    this@CurrentPageSelectAction,
                    this,
                    bean
                )
            )
            fragment.mTtVideoEngine?.setVideoInfoListener(
                CurrentPageSelectVideoInfoListener(
                    this@CurrentPageSelectAction,
                    bean
                )
            )
            fragment.mTtVideoEngine?.setVideoEngineInfoListener(CurrentPageSelectEngineInfoListener())
            flVideo.resetSpeed()
            flVideo.setSpeedChangedListener(CurrentPageSelectSpeedListener(this@CurrentPageSelectAction))
            flVideo.seekBar.setOnSeekBarChangeListener(null)
            flVideo.seekBar.setOnSeekBarChangeListener(
                CurrentPageSelectSeekListener(
                    this@CurrentPageSelectAction,
                    this
                )
            )
            fragment.mVideoProgress.setOnSeekBarChangeListener(null)
            fragment.mVideoProgress.setOnSeekBarChangeListener(
                CurrentPageSelectFullSeekListener(this@CurrentPageSelectAction,this, bean)
            )
            // Set only after every listener is in place; onComment and onAvatar read mCurPos to
            // find the current item.
            fragment.mCurPos = position
        }
    }
}
