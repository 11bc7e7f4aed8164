/*
 * When the engine fetches video info, picks a resolution for SuperHigh through
 * TTVideoEngine.findDefaultResolution. It logs the requested, selected and supported resolutions,
 * then configures the shared engine with the choice.
 */
package com.dy.njyp.mvp.ui.fragment.friend

import com.dy.njyp.mvp.model.entity.VideoBean
import com.jess.arms.utils.LogUtils
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoInfoListener
import com.ss.ttvideoengine.model.VideoModel

import java.util.Arrays

class CurrentPageSelectVideoInfoListener(
    private val outer: CurrentPageSelectAction,
    private val tiktokBean: VideoBean
) : VideoInfoListener {
    override fun onFetchedVideoInfo(videoModel: VideoModel?): Boolean {
        // Returns false on every path; with a null model, no resolution is configured.
        if (tiktokBean == null || videoModel == null) {
            return false
        }
        val resolution = Resolution.SuperHigh

        val finalResolution =
            TTVideoEngine.findDefaultResolution(videoModel, resolution)

        LogUtils.debugInfo(
            "VideoPreload", "[playback][resolution] " +
                    "onFetchedVideoInfo vid = " + tiktokBean.video_id + " " +
                    "resolution = " + resolution.toString() +
                    " selected = " + finalResolution.toString() + " all = " + Arrays.toString(
                videoModel.supportResolutions
            )
        )
        // The engine must exist here, since it is dereferenced with !!.
        outer.fragment.mTtVideoEngine!!.configResolution(finalResolution)

        return false
    }

}
