/*
 * The card keeps one live id and its fetched LiveBean. load requests the details, show fills the
 * texts and cover, and play attaches whichever borrowed player pair is complete. wantPlay records
 * that playback is wanted, so a start or an autoplay updateUi made before the details arrive plays
 * once show runs. The caller owns the players: keepPlayers only stores references, and stop halts
 * them and detaches their views. play hides the cover, and stop shows it again.
 */
package com.dy.njyp.widget.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dy.njyp.mvp.ui.activity.live.LiveActivity
import com.dy.njyp.util.imageEngine.GlideUtils
import com.ss.ttvideoengine.TTVideoEngine
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * 推荐流里的直播卡片（VideoBean.type == 3）：按 live_id 取直播详情，显示封面、标题、主播和状态；
 * start 时把页面共用的播放器（火山引擎 TTVideoEngine + TextureView，或腾讯 TXVodPlayer +
 * TXCloudVideoView）挂到卡片里播放直播流 vurl，stop 时停止并摘下。点击卡片进入直播间。
 */
class RecommendLiveContainView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val density = context.resources.displayMetrics.density
    /**
     * Added first, so the cover and the info overlay sit above any player view placed in it.
     */
    private val videoContainer = FrameLayout(context)
    private val ivCover = ImageView(context)
    private val tvStatus = TextView(context)
    private val tvTitle = TextView(context)
    private val tvAnchor = TextView(context)

    /**
     * 0 means no live; openLiveRoom and load then do nothing.
     */
    private var liveId = 0
    private var liveBean: LiveBean? = null
    /**
     * Id of the request in flight, or 0; it stops a second request for the same id while one is
     * running.
     */
    private var loadingId = 0

    /** The feed item's type_id of the current card. */
    var typeId = 0
        private set

    private var ttEngine: TTVideoEngine? = null
    private var textureView: TextureView? = null
    private var vodPlayer: TXVodPlayer? = null
    private var playerView: TXCloudVideoView? = null
    /**
     * Set by start and by an autoplay updateUi, cleared by stop; show calls play only while it is
     * true.
     */
    private var wantPlay = false
    /**
     * Wraps the TextureView's SurfaceTexture and is kept so the previous one can be released when
     * play makes a new one.
     */
    private var surface: Surface? = null

    init {
        setBackgroundColor(Color.BLACK)
        addView(videoContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        ivCover.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(ivCover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        val info = LinearLayout(context)
        info.orientation = LinearLayout.VERTICAL
        info.gravity = Gravity.CENTER_HORIZONTAL
        tvStatus.setTextColor(Color.WHITE)
        tvStatus.textSize = 12f
        tvStatus.text = "直播中"
        tvStatus.setPadding(dp(8), dp(2), dp(8), dp(2))
        tvStatus.background = GradientDrawable().apply {
            setColor(0xFFFF2C55.toInt())
            cornerRadius = dp(10).toFloat()
        }
        info.addView(tvStatus)
        tvTitle.setTextColor(Color.WHITE)
        tvTitle.textSize = 18f
        tvTitle.typeface = Typeface.DEFAULT_BOLD
        tvTitle.gravity = Gravity.CENTER
        tvTitle.maxLines = 2
        info.addView(tvTitle, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(10)
        })
        tvAnchor.setTextColor(0xCCFFFFFF.toInt())
        tvAnchor.textSize = 14f
        info.addView(tvAnchor, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(6)
        })
        val tvEnter = TextView(context)
        tvEnter.text = "进入直播间"
        tvEnter.setTextColor(Color.WHITE)
        tvEnter.textSize = 15f
        tvEnter.gravity = Gravity.CENTER
        tvEnter.setPadding(dp(24), dp(8), dp(24), dp(8))
        tvEnter.background = GradientDrawable().apply {
            setColor(0xFFFF2200.toInt())
            cornerRadius = dp(20).toFloat()
        }
        tvEnter.setOnClickListener { openLiveRoom() }
        info.addView(tvEnter, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(16)
        })
        addView(info, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply {
            leftMargin = dp(24)
            rightMargin = dp(24)
        })
        // The whole card opens the live room, as the enter button does.
        setOnClickListener { openLiveRoom() }
    }

    /**
     * e.g. dp(10) at density 2.75 is (27.5 + 0.5).toInt() = 28.
     */
    private fun dp(value: Int): Int = (value * density + 0.5f).toInt()

    private fun openLiveRoom() {
        if (liveId != 0) {
            LiveActivity.show(context, liveId = liveId)
        }
    }

    /**
     * Shows the card of liveId. With autoPlay, playback starts as soon as the details arrive, on
     * whichever player is given.
     */
    fun updateUi(
        liveId: Int,
        autoPlay: Boolean,
        ttEngine: TTVideoEngine?,
        textureView: TextureView?,
        vodPlayer: TXVodPlayer?,
        playerView: TXCloudVideoView?
    ) {
        // Without autoPlay the stored players and wantPlay stay as they were, so a card already
        // asked to play keeps that request.
        if (autoPlay) {
            keepPlayers(ttEngine, textureView, vodPlayer, playerView)
            wantPlay = true
        }
        load(liveId)
    }

    /** Plays the live stream of liveId in this card on the given player. */
    fun start(
        liveId: Int,
        ttEngine: TTVideoEngine? = null,
        textureView: TextureView? = null,
        vodPlayer: TXVodPlayer? = null,
        playerView: TXCloudVideoView? = null,
        typeId: Int = 0
    ) {
        // Only start sets typeId; updateUi leaves it unchanged.
        this.typeId = typeId
        keepPlayers(ttEngine, textureView, vodPlayer, playerView)
        wantPlay = true
        // The same id with details already loaded plays at once. Otherwise load fetches the
        // details, and show starts playback because wantPlay is set.
        if (liveId == this.liveId && liveBean != null) {
            play()
        } else {
            load(liveId)
        }
    }

    /** Stops playback and takes the player view out of the card. */
    fun stop() {
        wantPlay = false
        // Both stored players are stopped, whichever one was playing.
        ttEngine?.stop()
        vodPlayer?.stopPlay(true)
        // The views are removed only if they are still in this card's container, so a view another
        // card has since taken stays where it is.
        textureView?.let { if (it.parent === videoContainer) videoContainer.removeView(it) }
        playerView?.let { if (it.parent === videoContainer) videoContainer.removeView(it) }
        ivCover.visibility = View.VISIBLE
    }

    private fun keepPlayers(
        ttEngine: TTVideoEngine?,
        textureView: TextureView?,
        vodPlayer: TXVodPlayer?,
        playerView: TXCloudVideoView?
    ) {
        this.ttEngine = ttEngine
        this.textureView = textureView
        this.vodPlayer = vodPlayer
        this.playerView = playerView
    }

    private fun load(liveId: Int) {
        // A different id drops the old details, so the cached branch below cannot show the
        // previous live.
        if (liveId != this.liveId) {
            liveBean = null
        }
        this.liveId = liveId
        // Id 0 ends here without a request; the views keep what they showed.
        if (liveId == 0) return
        // Cached details for the same id are shown again without a request, and show also plays if
        // wantPlay is set.
        if (liveBean != null) {
            show(liveBean!!)
            return
        }
        // A repeat call while this id is in flight returns. A call for another id overwrites
        // loadingId, and the older response is then dropped by the id check in success.
        if (loadingId == liveId) return
        loadingId = liveId
        RetrofitRequest.getLiveDetail(liveId)
            .subscribe(object : Callbackbserver<BaseResponse<LiveBean>>(context, BaseResponse::class.java, false) {
                override fun success(response: BaseResponse<LiveBean>) {
                    // Clears loadingId only if no newer request has taken it over.
                    if (loadingId == liveId) loadingId = 0
                    // A response without data ends here, leaving liveBean null so a later load
                    // asks again.
                    val bean = response.data ?: return
                    // A newer card id may have been set while this request was running.
                    if (liveId != this@RecommendLiveContainView.liveId) return
                    liveBean = bean
                    show(bean)
                }

                override fun fail() {
                    if (loadingId == liveId) loadingId = 0
                }
            })
    }

    private fun show(bean: LiveBean) {
        tvTitle.text = bean.live_title
        // An empty nick name blanks the anchor line instead of showing the bare prefix.
        tvAnchor.text = if (bean.nick_name.isEmpty()) "" else "主播：${bean.nick_name}"
        tvStatus.text = if (bean.live_status_text.isEmpty()) "直播中" else bean.live_status_text
        // An empty image URL skips loading and leaves ivCover as it was.
        if (bean.live_img.isNotEmpty()) {
            GlideUtils.getInstance().loadImage(context, ivCover, bean.live_img)
        }
        if (wantPlay) play()
    }

    private fun play() {
        // With no details or an empty URL nothing plays, and the cover stays up.
        val url = liveBean?.vurl ?: return
        if (url.isEmpty()) return
        val engine = ttEngine
        val texture = textureView
        val vod = vodPlayer
        val vodView = playerView
        // The TTVideoEngine pair wins when both pairs are given; a pair missing either half is
        // skipped.
        if (engine != null && texture != null) {
            (texture.parent as? ViewGroup)?.removeView(texture)
            videoContainer.addView(texture, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            // If the TextureView has no SurfaceTexture yet, no surface is set here and the engine
            // keeps its previous one.
            texture.surfaceTexture?.let {
                val newSurface = Surface(it)
                engine.setSurface(newSurface)
                // The old surface is released only after the engine has been given the new one.
                surface?.release()
                surface = newSurface
            }
            engine.setDirectURL(url)
            engine.play()
            ivCover.visibility = View.GONE
        } else if (vod != null && vodView != null) {
            (vodView.parent as? ViewGroup)?.removeView(vodView)
            videoContainer.addView(vodView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            // Binds the Tencent player to its view before starting the stream.
            vod.setPlayerView(vodView)
            vod.startVodPlay(url)
            ivCover.visibility = View.GONE
        }
    }
}
