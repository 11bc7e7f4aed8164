/*
 * Plays a video inside a caller's VideoFrameLayout using one of two players, chosen by the
 * IS_BY_TC_ENGINE flag: TXVodPlayer rendering into a TXCloudVideoView, or TTVideoEngine rendering
 * onto a TextureView's surface. The constructor builds only the chosen engine and one display
 * view, both set to loop and to the given mute state, and every public method branches on the same
 * flag. A play call stops the current video, moves the shared display view into the target layout,
 * reads the source from that layout's tag and wires engine events to the caller's callbacks.
 * Release nulls the engine fields, so any later call does nothing.
 */
package com.dy.njyp.util

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout

import com.dy.njyp.application.BaseApplication
import com.dy.njyp.common.IS_BY_TC_ENGINE
import com.dy.njyp.common.TX_PLAY_APP_ID
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.widget.VideoFrameLayout
import com.dy.njyp.widget.video.JzCommonCustomVideo
import com.jess.arms.utils.LogUtils
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoEngineCallback
import com.ss.ttvideoengine.utils.Error
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXPlayInfoParams
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * One instance owns one player and one display view; playing into another layout moves that same
 * view rather than creating a new one.
 */
class VideoPlayDelegate(private val context: Context, private val isMute: Boolean = false) {

    /**
     * Set only when IS_BY_TC_ENGINE is true, and cleared by release.
     */
    private var mVodPlayer: TXVodPlayer? = null
    private var mPlayerView: TXCloudVideoView? = null
    /**
     * Set only in TTVideoEngine mode; it is the single view that each play call moves between
     * layouts.
     */
    private var mTextureView: TextureView? = null
    private var mTtVideoEngine: TTVideoEngine? = null
    /**
     * Kept so the previous Surface can be released when the TextureView hands over a new
     * SurfaceTexture, and again on release.
     */
    private var mSurface: Surface? = null

    init {
        if (IS_BY_TC_ENGINE) {
            initTcVideoEngine()
        } else {
            initTtVideoEngine()
        }
    }

    /**
     * All four callbacks default to no-ops, so callers pass only the events they care about.
     */
    fun startPlay(currentPlayer: VideoFrameLayout,
                  onStartPlay: () -> Unit = {},
                  onStopPlay: () -> Unit = {},
                  onFirstFrame: () -> Unit = {},
                  onPlayFail: () -> Unit = {}) {
        if (IS_BY_TC_ENGINE) {
            startPlayByTc(currentPlayer, onStartPlay, onStopPlay, onFirstFrame, onPlayFail)
        } else {
            startPlayByTt(currentPlayer, onStartPlay, onStopPlay, onFirstFrame, onPlayFail)
        }
    }

    /**
     * Takes the same dispatch as startPlay, so both entry points start playback identically.
     */
    fun startPlayNew(currentPlayer: VideoFrameLayout,
                     jzVideoPlayer: JzCommonCustomVideo,
                     onStartPlay: () -> Unit = {},
                     onStopPlay: () -> Unit = {},
                     onFirstFrame: () -> Unit = {},
                     onPlayFail: () -> Unit = {}) {
        if (IS_BY_TC_ENGINE) {
            startPlayByTc(currentPlayer, onStartPlay, onStopPlay, onFirstFrame, onPlayFail)
        } else {
            startPlayByTt(currentPlayer, onStartPlay, onStopPlay, onFirstFrame, onPlayFail)
        }
    }

    /**
     * Resumes the current source; it does not choose a new one, which only the play methods do.
     */
    fun videoStart() {
        if (IS_BY_TC_ENGINE) {
            mVodPlayer?.resume()
        } else {
            mTtVideoEngine?.play()
        }
    }

    fun videoPause() {
        if (IS_BY_TC_ENGINE) {
            mVodPlayer?.pause()
        } else {
            mTtVideoEngine?.pause()
        }
    }

    fun videoStop() {
        if (IS_BY_TC_ENGINE) {
            mVodPlayer?.stopPlay(true)
        } else {
            mTtVideoEngine?.stop()
        }
    }

    /**
     * After this, the engine fields are null, so the safe calls in every other method silently do
     * nothing.
     */
    fun release() {
        if (IS_BY_TC_ENGINE) {
            releaseTcVideoEngine()
        } else {
            releaseTtVideoEngine()
        }
    }

    private fun initTcVideoEngine() {
        mPlayerView = TXCloudVideoView(context)
        // Looping and mute are set once here and stay in force for every later source played by
        // this instance.
        mVodPlayer = TXVodPlayer(context).apply {
            setPlayerView(mPlayerView)
            setLoop(true)
            setMute(isMute)
        }
    }

    private fun initTtVideoEngine() {
        mTtVideoEngine = TTVideoEngine(BaseApplication.context(), 0).apply {
            setLooping(true)
            setIsMute(this@VideoPlayDelegate.isMute)
        }
        mTextureView = TextureView(context).apply {
            background = null
        }
    }

    // TC
    private fun startPlayByTc(currentPlayer: VideoFrameLayout,
                            onStartPlay: () -> Unit = {},
                            onStopPlay: () -> Unit = {},
                            onFirstFrame: () -> Unit = {},
                            onPlayFail: () -> Unit = {}) {
        // If release has already run, mVodPlayer is null and this whole block is skipped.
        mVodPlayer?.apply {
            videoStop()
            initVideoFrameLayout(currentPlayer, mPlayerView)
            // The tag picks the source: a VideoBean plays by file id and sign, a CourseBean plays
            // its first_class_url, a String is played as a URL, and any other type is only logged;
            // a null tag starts nothing.
            currentPlayer.tag?.let { tagInfo ->
                when (tagInfo) {
                    is VideoBean -> startVodPlay(TXPlayInfoParams(TX_PLAY_APP_ID, tagInfo.fileid, tagInfo.tencent_play_sign))
                    is CourseBean -> startVodPlay(tagInfo.first_class_url)
                    is String -> startVodPlay(tagInfo)
                    else -> LogUtils.debugInfo("type inconsistency")
                }
            }

            // Events map onto the callbacks below; onStopPlay is never called on this path.
            setVodListener(object : ITXVodPlayListener {
                override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle) {
                    LogUtils.debugInfo("onPlayEvent_event=${event}}")
                    when (event) {
                        // Both a resolution change and the prepared event push the player's
                        // current width and height to the layout so it can size the view.
                        TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION, TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED ->  {
                            currentPlayer.setVideoSize(width, height)  // 设置视频分辨率宽高
                        }
                        TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                            // 开始播放
                            onStartPlay.invoke()
                        }
                        // A network disconnect shows a toast before reporting failure, while a
                        // play-info failure reports it with no toast.
                        TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> { // 网络断线
                            ToastUtil.toast("网络不给力，请检查网络")
                            onPlayFail.invoke()
                        }
                        TXLiveConstants.PLAY_ERR_GET_PLAYINFO_FAIL -> {
                            onPlayFail.invoke()
                        }
                        TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME -> { // 首帧
                            onFirstFrame.invoke()
                        }
                    }
                }

                override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {

                }
            })
        }
    }

    // TT
    private fun startPlayByTt(currentPlayer: VideoFrameLayout,
                              onStartPlay: () -> Unit = {},
                              onStopPlay: () -> Unit = {},
                              onFirstFrame: () -> Unit = {},
                              onPlayFail: () -> Unit = {}) {
        mTtVideoEngine?.apply {
            videoStop()
            initVideoFrameLayout(currentPlayer, mTextureView)
            // Source selection and play start wait for this callback because the engine needs a
            // Surface before it can render.
            mTextureView?.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean { return true}
                override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                    // The new Surface is handed to the engine before the old one is released, so
                    // the engine never holds a released Surface.
                    val oldSurface = this@VideoPlayDelegate.mSurface
                    this@VideoPlayDelegate.mSurface = Surface(surfaceTexture)
                    setSurface(this@VideoPlayDelegate.mSurface)
                    oldSurface?.release()
                    setIntOption(160, 1)
                    setIntOption(21, 1)
                    setIntOption(4, 0)
                    // A VideoBean plays by video id and auth token; a CourseBean or String plays
                    // its URL directly; other types are only logged.
                    currentPlayer.tag?.let { tagInfo ->
                        when (tagInfo) {
                            is VideoBean -> {
                                setVideoID(tagInfo.video_id)
                                setPlayAuthToken(tagInfo.v_token)
                            }
                            is CourseBean -> setDirectURL(tagInfo.first_class_url)
                            is String -> setDirectURL(tagInfo)
                            else -> LogUtils.debugInfo("type inconsistency")
                        }
                    }
                    // Playback starts only here, after the surface and source are both in place.
                    videoStart()
                }
            }
            // The engine's prepared and size-changed events both resize the layout, its playing
            // and stopped states map to onStartPlay and onStopPlay, and render start maps to
            // onFirstFrame.
            setVideoEngineCallback(object : VideoEngineCallback {
                override fun onPlaybackStateChanged(engine: TTVideoEngine, playbackState: Int) {
                    when (playbackState) {
                        TTVideoEngine.PLAYBACK_STATE_STOPPED -> onStopPlay.invoke()
                        TTVideoEngine.PLAYBACK_STATE_PLAYING -> onStartPlay.invoke()
                    }
                }

                override fun onPrepared(engine: TTVideoEngine) {
                    currentPlayer.setVideoSize(videoWidth, videoHeight)
                }

                override fun onVideoSizeChanged(engine: TTVideoEngine, width: Int, height: Int) {
                    currentPlayer.setVideoSize(width, height)
                }

                override fun onRenderStart(engine: TTVideoEngine) {
                    onFirstFrame.invoke()
                }

                // Only this one error code shows the network toast; every error still calls
                // onPlayFail.
                override fun onError(error: Error?) {
                    if (error!!.code == -499975) {
                        ToastUtil.toast("网络不给力，请检查网络")
                    }
                    onPlayFail.invoke()
                }
            })
        }
    }

    /**
     * The view is detached from any former parent first, since Android will not add a view that
     * still has one; index 0 places it beneath the layout's other children.
     */
    private fun initVideoFrameLayout(currentPlayer: VideoFrameLayout, childView: View?) {
        VideoUtils.removeViewFormParent(childView)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        currentPlayer.addView(childView, 0, layoutParams)
        currentPlayer.setDisplayView(childView)
        currentPlayer.setDisplayMode(DisplayMode.DISPLAY_MODE_ASPECT_FILL)
    }


    /**
     * The null check makes a second release call a no-op.
     */
    private fun releaseTcVideoEngine() {
        if (mVodPlayer != null) {
            mVodPlayer?.stopPlay(true)
            mPlayerView?.onDestroy()
            mVodPlayer = null
            mPlayerView = null
        }
    }
    /**
     * The engine is released before the Surface it renders into, then both fields are cleared.
     */
    private fun releaseTtVideoEngine() {
        if (mTtVideoEngine != null) {
            mTtVideoEngine?.release()
            mTtVideoEngine = null
            mSurface?.release()
            mSurface = null
        }
    }
}
