/*
 * Reports course video download progress into a DownLoadVideoDialog and, on success, hands the
 * file to VideoEditHelper for watermarking. The dialog is read through a lambda on each callback,
 * so the fragment's current dialog field is used. Every UI change is posted with runOnUiThread.
 * Two factory forms bind the listener to the two course pages. The last two declarations read the
 * stored lesson list from DataSave.
 */
package com.dy.njyp.mvp.ui.fragment.course

import androidx.fragment.app.Fragment
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.util.DataSave
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.download.DownloadUtil
import com.dy.njyp.util.watermask.VideoEditHelper
import com.dy.njyp.widget.dialog.DownLoadVideoDialog

/**
 * 课程视频下载：下载占进度的前一半，完成后加水印（后一半进度在水印里走完）
 */
open class CourseDownloadListener(
    private val fragment: Fragment,
    private val dialog: () -> DownLoadVideoDialog?
) : DownloadUtil.OnDownloadListener {

    override fun onDownloading(progress: Int) {
        // Downloading fills only half the bar: 100 shows as 50 and 99 as 49 through integer
        // division. A detached fragment gets no update.
        fragment.activity?.runOnUiThread { dialog()?.setProgress(progress / 2) }
    }

    override fun onDownloadFailed() {
        fragment.activity?.runOnUiThread {
            dialog()?.dismiss()
            ToastUtil.toast(fragment.getString(R.string.video_download_failed))
        }
    }

    override fun onDownloadSuccess(path: String) {
        // If the fragment is detached or the dialog is gone, the file stays downloaded but no
        // watermark is made.
        val activity = fragment.activity ?: return
        activity.runOnUiThread {
            val d = dialog()
            if (d != null) {
                VideoEditHelper.INSTANCE.init(activity).createWaterMask(path, d)
            }
        }
    }
}

/** 火山引擎版课程页的下载回调 */
class MediaurlDownloadLisntner(fragment: CourseCollectionFragment) :
    CourseDownloadListener(fragment, { fragment.downLoadVideoDialog })

/** 腾讯播放器版课程页的下载回调 */
internal fun createDownloadListener(fragment: CourseCollectionFragmentByTc): DownloadUtil.OnDownloadListener =
    CourseDownloadListener(fragment) { fragment.downLoadVideoDialog }

/**
 * 课程播放页的课时列表：由 CoursePlayActivity.show 存进 DataSave
 */
class ClassDataSupplier : ArrayList<ClassBean>(DataSave.getCourseDataList())

/**
 * Returns the stored list itself, whereas ClassDataSupplier copies it into a new ArrayList when
 * constructed.
 */
internal fun createClassData(): List<ClassBean> = DataSave.getCourseDataList()
