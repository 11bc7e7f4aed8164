/*
 * Logs the preload task key and cache hit size under the VideoPreload tag when an engine info
 * event is keyed "mdlhitcachesize"; null events and other keys are ignored.
 */
package com.dy.njyp.mvp.ui.fragment.friend

import com.jess.arms.utils.LogUtils
import com.ss.ttvideoengine.VideoEngineInfoListener
import com.ss.ttvideoengine.VideoEngineInfos

class CurrentPageSelectEngineInfoListener : VideoEngineInfoListener {

    override fun onVideoEngineInfos(videoEngineInfos: VideoEngineInfos?) {
        if (videoEngineInfos == null) {
            return
        }
        if (videoEngineInfos.key.equals("mdlhitcachesize")) {
            LogUtils.debugInfo("VideoPreload","taskKey=" + videoEngineInfos.usingMDLPlayTaskKey + "       hitCacheSize=" + videoEngineInfos.usingMDLHitCacheSize)
        }
    }

}
