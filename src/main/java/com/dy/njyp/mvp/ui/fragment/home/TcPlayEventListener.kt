/*
 * Translates the player's event codes for one list item into fragment state and UI changes. It
 * keeps the fragment's playing flag in step and shows the like view only while playing. It
 * forwards preparation to videoPrepared and reports the end of play when a video completes.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.view.View
import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.widget.video.IJzVideoPlayListener

@Suppress("DEPRECATION")
class TcPlayEventListener(
    private val fragment: VideoCommonFragment<*>,
    private val position: Int,
    private val viewHolder: Tiktok2Adapter.ViewHolder,
    private val tiktokBean: VideoBean
) : IJzVideoPlayListener {

    override fun onPlayEvent(event: Int) {
        // mJZIsPlaying is true only after JzVideoPlaying; any other code leaves the state unchanged.
        when (event) {
            // Preparing passes this listener's position, holder and bean on to videoPrepared.
            IJzVideoPlayListener.JzVideoPlayPreparing //视频准备就绪
            -> {
                fragment.mJZIsPlaying = false
                fragment.videoPrepared(position, viewHolder, tiktokBean)
            }
            IJzVideoPlayListener.JzVideoPlaying //视频开始播放
            -> {
                fragment.mJZIsPlaying = true
                viewHolder.likeview.visibility = View.VISIBLE
            }
            IJzVideoPlayListener.JzVideoPause //视频暂停
            -> {
                fragment.mJZIsPlaying = false
                viewHolder.likeview.visibility = View.GONE
            }
            IJzVideoPlayListener.JzVideoComplete //视频播放完成
            -> {
                fragment.mJZIsPlaying = false
                viewHolder.likeview.visibility = View.GONE

                // On completion the fragment runs this block against its current element, and the
                // video read here is mVideoList at mCurPos. Only a video with a non-empty fileid
                // is reported to videoEndPlay and then has reGetSign set to false.
                fragment.executeCurrentElement {
                    if (fragment.mVideoList[fragment.mCurPos].fileid.isNotEmpty()) {
                        fragment.videoEndPlay(
                            it,
                            fragment.mVideoList[fragment.mCurPos]
                        )
                        fragment.mVideoList[fragment.mCurPos].reGetSign = false
                    }
                }
            }
            4 //开始缓冲,正在加载中...
            -> {
                fragment.mJZIsPlaying = false
                viewHolder.likeview.visibility = View.GONE
            }
        }
    }

}
