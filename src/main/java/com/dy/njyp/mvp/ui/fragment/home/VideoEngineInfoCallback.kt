/*
 * Logs media-loader cache hits from engine info events: null events are dropped, and only the
 * "mdlhitcachesize" key is logged, with its task key and hit cache size.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.jess.arms.utils.LogUtils
import com.ss.ttvideoengine.VideoEngineInfoListener
import com.ss.ttvideoengine.VideoEngineInfos

class VideoEngineInfoCallback: VideoEngineInfoListener {
    override fun onVideoEngineInfos(vEInfos: VideoEngineInfos?) {
        if (vEInfos == null) {
            return
        }
        if ("mdlhitcachesize" == vEInfos.key) {
            LogUtils.debugInfo("VideoPreload", "taskKey=" + vEInfos.usingMDLPlayTaskKey + "       hitCacheSize=" + vEInfos.usingMDLHitCacheSize)
        }

    }
}
