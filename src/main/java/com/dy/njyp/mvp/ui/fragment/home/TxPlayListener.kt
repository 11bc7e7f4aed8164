/*
 * Routes the Tencent VOD player events for one video at one adapter position to callbacks on
 * VideoCommonFragment, and logs every event code. Preparation logs how long it took since
 * playTime, then hands off to videoPrepared. Play begin, first frame and play-info failure each
 * call their own fragment method. Progress events move both the portrait bar and the landscape
 * bar, except while either is being dragged. Those drag flags are set by the two seek listeners,
 * so the listeners and this class share that state.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.os.Bundle

import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.ToastUtil
import com.jess.arms.utils.LogUtils
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer

class TxPlayListener(
    fragm: VideoCommonFragment<*>,
    video: VideoBean,
    playTime: Long,
    pos: Int,
    holder: Tiktok2Adapter.ViewHolder
) : ITXVodPlayListener {
    private val fragment = fragm
    private val tiktokBean = video
    private val position = pos
    /**
     * Milliseconds on the System.currentTimeMillis clock, because the PREPARED branch subtracts it
     * from that clock.
     */
    private val playTimeConsuming = playTime
    private val viewHolder = holder

    override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle) {
        LogUtils.debugInfo("onPlayEvent_event=" + event + "__videoId=" + tiktokBean.id + "}")
        when (event) {
            TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED -> {
                val timeNow = System.currentTimeMillis()
                // For example, a request made at 1,000 ms and prepared at 1,450 ms logs 450 ms.
                val diffT = timeNow - playTimeConsuming;
                LogUtils.debugInfo("setVodListener_video_state=PLAY_EVT_VOD_PLAY_PREPARED(准备)_playTimeConsuming="+ diffT+"ms")
                fragment.videoPrepared(position, viewHolder, tiktokBean)
            }
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                LogUtils.debugInfo("setVodListener_video_state=PLAY_EVT_PLAY_BEGIN(开始播放)")
                // When checkAfterStartPlay returns true, neither setProgressState nor
                // videoStartPlay runs for this begin event.
                if (fragment.checkAfterStartPlay()) return
                if (!fragment.mProgressIsDragging) {
                    fragment.setProgressState(false)
                }
                fragment
                    .videoStartPlay(position, viewHolder, tiktokBean)
            }
            TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                bundle.getInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS)//缓冲进度
                val progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS)//当前播放进度
                val duration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS)//总进度
                // Percent of the clip played; for example, 30,000 ms of 120,000 ms gives 25.
                val p = 100.0f / duration * progress   //视频进度
                val vp = fragment.mVideoProgress//正常模式的进度条
                // Skipping the update while the user drags keeps the thumb under their finger.
                if (!fragment.mProgressIsDragging) {
                    vp.progress = p.toInt()
                }
                val flVideo = viewHolder.flVideo   //横屏模式
                // The landscape label gets the raw millisecond position, while the bar gets the
                // same percentage as the portrait bar.
                if (flVideo != null && !flVideo.landScreenSeekBarIsDragging) {
                    flVideo.seekBar.progress = p.toInt()
                    flVideo.tvCurrent.text = MvpUtils.stringForTime(progress)
                }
            }
            TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION -> {//视频分辨率发生变化
                // The size is read from the fragment's mVodPlayer rather than the callback's
                // player, and falls back to 0 when mVodPlayer is null.
                val width = fragment.mVodPlayer?.width ?: 0
                val height = fragment.mVodPlayer?.height ?: 0
                LogUtils.debugInfo("setVodListener_video_state=PLAY_EVT_CHANGE_RESOLUTION(视频分辨率改变)_with=${width}__height=$height")
                viewHolder.flVideo.setVideoSize(width, height)
            }
            TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                LogUtils.debugInfo("setVodListener_video_state=PLAY_ERR_NET_DISCONNECT(网络异常)")
                ToastUtil.toast("网络不给力，请检查网络")
            }
            TXLiveConstants.PLAY_EVT_PLAY_END -> {
                LogUtils.debugInfo("setVodListener_video_state=PLAY_EVT_PLAY_END(结束播放)")
            }
            TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME -> {
                LogUtils.debugInfo("setVodListener_video_state=PLAY_EVT_RCV_FIRST_I_FRAME(首帧)")
                fragment.videoFirstIFrame(position, viewHolder, tiktokBean)
            }
            TXLiveConstants.PLAY_ERR_GET_PLAYINFO_FAIL -> {
                LogUtils.debugInfo("setVodListener_video_state=PLAY_ERR_NET_DISCONNECT(获取点播文件信息失败)")
                //更改获取playToken
                fragment.getTxPlayAuthToken(position, tiktokBean)
            }
        }
    }

    override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {
        LogUtils.debugInfo("setVodListener_onNetStatus")
    }
}
