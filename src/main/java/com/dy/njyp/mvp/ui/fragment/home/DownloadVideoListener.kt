/*
 * Shows video download progress in a DownLoadVideoDialog and, once the file is saved, passes its
 * path and the same dialog to the watermark helper. Each callback runs on the UI thread and does
 * nothing if the fragment has no activity.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.MediaurlBean
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.download.DownloadUtil
import com.dy.njyp.util.watermask.VideoEditHelper
import com.dy.njyp.widget.dialog.DownLoadVideoDialog

class DownloadVideoListener(
    private val dialog: DownLoadVideoDialog,
    private val fragment: SearchResultAllFragment,
    private val mediaUrlBean: MediaurlBean
) : DownloadUtil.OnDownloadListener {
    override fun onDownloading(progress: Int) {
        fragment.activity?.runOnUiThread {
            // Download progress fills only half of the dialog's scale, e.g. 80 shows as 40.
            dialog.setProgress(progress / 2)
        }
    }

    override fun onDownloadFailed() {
        fragment.activity?.runOnUiThread {
            dialog.dismiss()
            ToastUtil.toast(fragment.getString(R.string.video_download_failed))
        }
    }

    override fun onDownloadSuccess(path: String) {
        fragment.activity?.runOnUiThread {
            //下载完成后给视频加水印
            VideoEditHelper.INSTANCE.init(fragment.requireActivity()).createWaterMask(path, dialog)
        }
    }

}
