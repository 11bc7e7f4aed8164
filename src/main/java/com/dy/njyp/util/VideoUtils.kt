package com.dy.njyp.util

import android.media.MediaMetadataRetriever
import android.view.View
import android.view.ViewGroup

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
