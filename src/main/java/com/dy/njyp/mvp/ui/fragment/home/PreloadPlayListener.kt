/*
 * Listens to a preloading Tencent VOD player for one video and only logs each event code together
 * with that video's id. Network status reports are ignored.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.os.Bundle

import com.dy.njyp.mvp.model.entity.VideoBean
import com.jess.arms.utils.LogUtils
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayer

class PreloadPlayListener(tiktokBean: VideoBean):ITXVodPlayListener {
    private val tiktokBean = tiktokBean

    override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle?) {
        LogUtils.debugInfo("onPreloadPlayEvent_event=" + event + "__videoId=" + tiktokBean.id + "}")
    }

    override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {
    }
}
