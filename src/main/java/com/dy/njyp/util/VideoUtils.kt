package com.dy.njyp.util

import android.media.MediaMetadataRetriever
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import cn.jzvd.Jzvd
import com.dy.njyp.widget.VideoFrameLayout

/**
 * Helpers for player views and local video files.
 */
object VideoUtils {

    /** Detaches [view] from its parent so it can be added to another item. */
    @JvmStatic
    fun removeViewFormParent(view: View?) {
        val parent = view?.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
    }

    /**
     * Moves [bar], and the full-screen bar and time label of [flVideo], to where the playing
     * [jzvd] is, in percent of its length; a bar being dragged is left to the finger.
     */
    @JvmStatic
    fun followJzvd(jzvd: Jzvd, bar: SeekBar, barIsDragging: Boolean, flVideo: VideoFrameLayout) {
        if (jzvd.state != Jzvd.STATE_PLAYING) return
        val duration = jzvd.duration
        if (duration <= 0) return
        val position = jzvd.currentPositionWhenPlaying
        val percent = (position * 100 / duration).toInt()
        if (!barIsDragging) bar.progress = percent
        if (!flVideo.landScreenSeekBarIsDragging) {
            flVideo.seekBar.progress = percent
            flVideo.tvCurrent.text = MvpUtils.stringForTime(position.toInt())
        }
    }

    /** Length of the local video at [path] in whole seconds; 0 when it cannot be read. */
    @JvmStatic
    fun getLocalVideoDuration(path: String?): Int {
        if (path.isNullOrEmpty()) return 0
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            val ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            (ms / 1000).toInt()
        } catch (e: Exception) {
            0
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
            }
        }
    }
}
