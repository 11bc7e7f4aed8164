/*
 * Relays video download progress and outcome to a progress dialog on the UI thread, with behaviour
 * split by IS_BY_TC_ENGINE. Every callback does nothing if the fragment has no activity.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.R
import com.dy.njyp.common.IS_BY_TC_ENGINE
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.download.DownloadUtil
import com.dy.njyp.util.watermask.VideoEditHelper
import com.dy.njyp.widget.dialog.DownLoadVideoDialog

class VideoDownloadListener(
    private val dialog: DownLoadVideoDialog,
    private val fragment: VideoCommonFragment<*>,
    private val playUrl: String
) : DownloadUtil.OnDownloadListener {
    override fun onDownloading(progress: Int) {
        fragment.activity?.runOnUiThread {
            if (IS_BY_TC_ENGINE) {
                dialog.setProgress(progress)
            } else {
                // Without the TC engine the download fills only half the bar, so a progress of 80
                // shows as 40; integer division drops the remainder.
                dialog.setProgress(progress / 2)
            }
        }
    }

    override fun onDownloadFailed() {
        fragment.activity?.runOnUiThread {
            // On failure the dialog is closed before the error toast appears.
            dialog.dismiss()
            ToastUtil.toast(fragment.getString(R.string.video_download_failed))
        }
    }

    override fun onDownloadSuccess(path: String) {
        fragment.activity?.runOnUiThread {
            if (IS_BY_TC_ENGINE) {
                // The saved file is registered with the album before the dialog closes and the
                // completion toast is shown.
                DownloadUtil.get().refreshAlbum(fragment.activity, path)
                dialog.dismiss()
                ToastUtil.toast("下载完成！")
            } else {
                // Otherwise the downloaded file goes on to watermark creation, which receives the
                // dialog while it is still open.
                VideoEditHelper.INSTANCE.init(fragment.requireActivity()).createWaterMask(path, dialog)
            }
        }
    }
}
