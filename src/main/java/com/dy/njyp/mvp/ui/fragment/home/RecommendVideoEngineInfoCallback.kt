/*
 * Receives video engine info events and logs the playing task key and its hit cache size under the
 * VideoPreload tag. Null events and any key other than "mdlhitcachesize" are ignored.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.jess.arms.utils.LogUtils
import com.ss.ttvideoengine.VideoEngineInfoListener
import com.ss.ttvideoengine.VideoEngineInfos

class RecommendVideoEngineInfoCallback : VideoEngineInfoListener{
        override fun onVideoEngineInfos(videoEngineInfos: VideoEngineInfos?) {
            if(videoEngineInfos==null)return
            if (videoEngineInfos.key.equals("mdlhitcachesize")) {
                LogUtils.debugInfo("VideoPreload",
                    "taskKey=${videoEngineInfos.usingMDLPlayTaskKey}       hitCacheSize=${videoEngineInfos.usingMDLHitCacheSize}"
                )
            }
        }
    }
