/*
 * Binds the fragment's engine to this page's TextureView. When a texture appears it is wrapped in
 * a Surface, the engine is configured and the bean's video is started; when the texture is
 * destroyed, that Surface is detached and freed.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import com.dy.njyp.mvp.model.entity.VideoBean
import com.ss.ttm.player.PlaybackParams

class VideoSurfaceListener(private var outer: FollowFragmentCurrentPageSelect, private val tiktokBean: VideoBean): TextureView.SurfaceTextureListener {
    private var mSurface: Surface? = null
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Releases any Surface from an earlier texture so that only one is held at a time.
        mSurface?.release()
        mSurface = Surface(surface)
        outer.fragment.mTtVideoEngine?.setSurface(mSurface)
        // 播放器选项配置
        outer.fragment.mTtVideoEngine?.setIntOption(160, 1)
        outer.fragment.mTtVideoEngine?.setIntOption(21, 1)
        outer.fragment.mTtVideoEngine?.setIntOption(4, 0)
        // 是否设置循环
        outer.fragment.mTtVideoEngine?.isLooping = true
        // Resets the speed to 1.0 for each new surface, replacing any speed set earlier.
        val param = PlaybackParams()
        param.speed = 1.0F
        outer.fragment.mTtVideoEngine!!.setPlaybackParams(param)
        // 设置播放参数
        outer.fragment.mTtVideoEngine?.setVideoID(tiktokBean.video_id)
        outer.fragment.mTtVideoEngine?.setPlayAuthToken(tiktokBean.v_token)
        // 播放
        outer.fragment.videoStart()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Detaches the Surface from the engine before releasing it; returning true lets the
        // TextureView release the SurfaceTexture.
        outer.fragment.mTtVideoEngine?.setSurface(null)
        mSurface?.release()
        mSurface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

    }
}
