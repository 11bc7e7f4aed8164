/*
 * Lazily created singleton, built under synchronization; init returns that same instance so calls
 * chain, as in INSTANCE.init(activity).createWaterMask(path, dialog).
 */
package com.dy.njyp.util.watermask

import androidx.fragment.app.FragmentActivity
import com.dy.njyp.widget.dialog.DownLoadVideoDialog

class VideoEditHelper {
    companion object {
        val INSTANCE: VideoEditHelper by lazy(
            mode = LazyThreadSafetyMode.SYNCHRONIZED,
            initializer = { VideoEditHelper() }
        )
    }

    fun init(activity: FragmentActivity):VideoEditHelper {
        return this
    }

    fun createWaterMask(videoPath:String,downLoadVideoDialog:DownLoadVideoDialog) {

    }
}
