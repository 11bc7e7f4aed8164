/*
 * Attaches the fragment's one shared texture view and its video engine to the page that has just
 * become current. It cancels the fragment's timer and moves the texture view into the holder's
 * video layout. It then replaces each listener on the engine, the speed control and both seek bars
 * with new ones, and these capture this selection, the holder and the item. mCurPos is written
 * last, after all of this setup.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.view.View
import android.widget.FrameLayout
import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.util.DisplayMode
import com.dy.njyp.util.VideoUtils

class FollowFragmentCurrentPageSelect(val fragment: FollowFragment, val position: Int) :
    Function1<Tiktok2Adapter.ViewHolder, Unit> {
    override fun invoke(holder: Tiktok2Adapter.ViewHolder) {
        fragment.mRxTimerUtil?.cancel()
        // position must be a valid index into mVideoList, or this lookup throws before any view is
        // changed.
        val item = fragment.mVideoList[position]

        holder.flVideo.setDisplayMode(DisplayMode.DISPLAY_MODE_ASPECT_UNIVERSAL)
        // A View can have only one parent, so the shared texture view is first detached from the
        // page that had it; otherwise addView would throw.
        VideoUtils.removeViewFormParent(fragment.mTextureView)
        // Index 0 puts the video under the holder's other children; it is MATCH_PARENT for both
        // sides.
        holder.flVideo.addView(fragment.mTextureView, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        holder.flVideo.setDisplayView(fragment.mTextureView)

        fragment.mTextureView.setTag(position)
        fragment.mTextureView.setSurfaceTextureListener(
            VideoSurfaceListener(this, item)
        )

        fragment.mVideoProgress.setVisibility(View.VISIBLE)
        fragment.mVideoProgress.setProgress(0)

        fragment.mTtVideoEngine?.setVideoEngineSimpleCallback(
            VideoPlayCallback(this, holder,item)
        )
        fragment.mTtVideoEngine?.setVideoInfoListener(
            VideoInfoFetchListener(this, item)
        )
        fragment.mTtVideoEngine?.setVideoEngineInfoListener(
            VideoEngineInfoCallback()
        )

        holder.flVideo.resetSpeed()
        holder.flVideo.setSpeedChangedListener(
            SpeedChangeListener(this)
        )

        holder.flVideo.seekBar.setOnSeekBarChangeListener(null)
        holder.flVideo.seekBar.setOnSeekBarChangeListener(
            ProgressSeekListener(this, holder)
        )

        fragment.mVideoProgress.setOnSeekBarChangeListener(null)
        fragment.mVideoProgress.setOnSeekBarChangeListener(
            ProgressBigSeekListener(this, holder,item)
        )

        fragment.mCurPos = position
    }
}
