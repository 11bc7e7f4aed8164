package com.dy.njyp.util

import com.jess.arms.utils.LogUtils
import com.ss.ttvideoengine.Resolution

/**
 * Preload requests of the ByteDance (TTVideoEngine) players: the next video of a feed, by vid and play
 * token, up to a byte budget. The engine stand-in has no preload cache, so the requests are kept here
 * (newest first, at most [MAX_TASKS]) and a player can ask whether its vid was requested
 * ([isPreloadRequested]); playback itself always streams. The live player path (Tencent, IS_BY_TC_ENGINE)
 * preloads with TXVodPlayer instead.
 */
object VideoPreloadManager {

    private const val MAX_TASKS = 10

    class PreloadTask(val vid: String, val playAuthToken: String, val resolution: Resolution, val size: Long)

    private val tasks = LinkedHashMap<String, PreloadTask>()

    @JvmStatic
    @Synchronized
    fun startPreloadByVid(vid: String?, playAuthToken: String?, resolution: Resolution, size: Long) {
        if (vid.isNullOrEmpty()) return
        tasks.remove(vid)
        tasks[vid] = PreloadTask(vid, playAuthToken.orEmpty(), resolution, size)
        while (tasks.size > MAX_TASKS) {
            tasks.remove(tasks.keys.first())
        }
        LogUtils.debugInfo("VideoPreloadManager: preload vid=$vid size=$size")
    }

    @JvmStatic
    @Synchronized
    fun isPreloadRequested(vid: String?): Boolean = vid != null && tasks.containsKey(vid)
}
