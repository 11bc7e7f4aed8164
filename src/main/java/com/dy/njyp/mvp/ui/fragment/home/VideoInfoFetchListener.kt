/*
 * Picks the playback resolution when the engine reports a fetched video model, and logs the choice
 * under the VideoPreload tag.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.mvp.model.entity.VideoBean
import com.jess.arms.utils.LogUtils
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoInfoListener
import com.ss.ttvideoengine.model.VideoModel
import java.util.Arrays

class VideoInfoFetchListener(private var outer: FollowFragmentCurrentPageSelect, private var tiktokBean: VideoBean): VideoInfoListener {
    override fun onFetchedVideoInfo(videoModel: VideoModel?): Boolean {
        if (tiktokBean != null && videoModel != null) {
            val resolution: Resolution = Resolution.SuperHigh
            // SuperHigh is only the request: findDefaultResolution maps it onto the model, and
            // configResolution receives that result rather than SuperHigh. The log prints the
            // requested, selected and all supported values side by side.
            val realResolution: Resolution =
                TTVideoEngine.findDefaultResolution(videoModel, resolution)
            LogUtils.debugInfo("VideoPreload", "[playback][resolution]" + " onFetchedVideoInfo vid = " + tiktokBean.video_id.toString() + " resolution = " + resolution.toString() + " selected = " + realResolution.toString() + " all = " + Arrays.toString(
                    videoModel.supportResolutions
                )
            )
            // Asserts that the fragment's engine is set; a null engine here throws.
            outer.fragment.mTtVideoEngine!!.configResolution(realResolution)
        }
        return false
    }
}
