/*
 * Binds a page's TextureView to the shared engine. When the texture becomes available, it wraps it
 * in a Surface and hands that to the engine. It then sets looping, normal speed, the video id and
 * the play token, and plays only if the fragment is visible and resumed. On destruction it
 * detaches and releases its Surface. The companion boundSurface is shared by all instances, so a
 * page tearing down cannot unbind a surface that another page has since bound.
 */
package com.dy.njyp.mvp.ui.fragment.friend

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView

import com.dy.njyp.mvp.model.entity.VideoBean
import com.ss.ttm.player.PlaybackParams

class CurrentPageSelectSurfaceListener(
    private val outer: CurrentPageSelectAction,
    private val tiktokBean: VideoBean
) : TextureView.SurfaceTextureListener {
    private var sf: Surface? = null

    private companion object {
        // Surface most recently handed to the shared engine by any page.
        var boundSurface: Surface? = null
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        val old = sf
        // The engine surface is cleared only while this instance's surface is still the bound one;
        // returning true lets the TextureView release the SurfaceTexture.
        if (old != null && boundSurface === old) {
            outer.fragment.mTtVideoEngine?.setSurface(null)
            boundSurface = null
        }
        old?.release()
        sf = null
        return true
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {

        // Releases any Surface kept from an earlier texture before wrapping the new one.
        sf?.release()
        val sf = Surface(surface)
        this.sf = sf
        boundSurface = sf
        outer.fragment.mTtVideoEngine?.setSurface(sf)
        outer.fragment.mTtVideoEngine?.setIntOption(160, 1)
        outer.fragment.mTtVideoEngine?.setIntOption(21, 1)
        outer.fragment.mTtVideoEngine?.setIntOption(4, 0)
        /**
         * 循环播放
         */
        outer.fragment.mTtVideoEngine?.isLooping = true
        // Resets speed to 1.0 for each new surface, replacing any speed set through the speed
        // listener.
        outer.fragment.mTtVideoEngine!!.playbackParams =
            PlaybackParams().apply { setSpeed(1.0f) }

        /**
         * 使用点播类型的vid作为播放id
         */
        outer.fragment.mTtVideoEngine?.videoID = tiktokBean.video_id
        /**
         * 设置 VidPlayAuthToken
         */
        outer.fragment.mTtVideoEngine?.setPlayAuthToken(tiktokBean.v_token)
        if (outer.fragment.mIsVisibleToUser && outer.fragment.isResume) {
            outer.fragment.mTtVideoEngine?.play()
        }
    }

}
