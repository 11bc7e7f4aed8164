/*
 * Supplies the Tencent VOD preload manager singleton, obtained with the application context, as a
 * no-argument function.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.application.BaseApplication
import com.tencent.rtmp.downloader.TXVodPreloadManager

object DownloadManagerProvider : Function0<TXVodPreloadManager> {
    override fun invoke(): TXVodPreloadManager =
        TXVodPreloadManager.getInstance(BaseApplication.getMcontext())

}
