/*
 * Gives a local file path for a music item, downloading it only when SPURecordUtil has no cached
 * path. A download shows a non-cancelable progress dialog driven by TCMusicDownloadProgress; on
 * success the path is saved back to SPURecordUtil before the callback, so later requests for the
 * same item skip the download. Invalid URLs and failures show a toast.
 */
package com.dy.njyp.util

import android.app.Activity

import com.blankj.utilcode.util.StringUtils
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.AudioListBean
import com.dy.njyp.widget.dialog.DownLoadVideoDialog
import com.tencent.qcloud.ugckit.module.effect.bgm.TCMusicDownloadProgress

import kotlin.LazyThreadSafetyMode

class AudioDownLoadHelper {
    companion object {
        /**
         * Shared instance, created on first access under a lock.
         */
        val INSTANCE by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AudioDownLoadHelper()
        }
    }

    /**
     * 下载音乐，已有本地路径时直接回调
     */
    fun  downLoadMusic(activity: Activity, musicItem: AudioListBean, afterDownload: (String) -> Unit) {
        val musicPath = SPURecordUtil.getMusicPath(musicItem)
        if (musicPath == null || musicPath.isEmpty()) {
            // Only a non-empty play_url containing "http" is downloaded; anything else shows the
            // invalid-data toast and afterDownload is not called.
            if (musicItem.play_url.length > 0 && musicItem.play_url.contains("http")) {
                val dialog = DownLoadVideoDialog(activity, R.style.CustomConfirmDialog)
                dialog.onCreate(null)
                dialog.setCancelable(false)
                dialog.show()
                TCMusicDownloadProgress(musicItem.name, 0, musicItem.play_url).start(object: TCMusicDownloadProgress.Downloadlistener{
                    override fun onDownloadFail(errorMsg: String?) {
                        // Every listener callback posts its work to the activity's UI thread,
                        // where the dialog and toast are touched.
                        activity.runOnUiThread {
                            addMusicError()
                            dialog.dismiss()
                        }
                    }

                    override fun onDownloadProgress(progress: Int) {
                        activity.runOnUiThread {
                            dialog.setProgress(progress)
                        }
                    }

                    override fun onDownloadSuccess(filePath: String?) {
                        activity.runOnUiThread {
                            dialog.dismiss()
                            // A null filePath counts as failure: the toast is shown and
                            // afterDownload is not called.
                            filePath?.let {
                                SPURecordUtil.setMusicPath(musicItem, filePath)
                                afterDownload(it)
                            } ?: addMusicError()
                        }
                    }

                })
            } else {
                addMusicError()
            }
        } else {
            // With a cached path the callback runs synchronously on the caller's thread and no
            // dialog appears.
            afterDownload(musicPath)
        }
    }

    private fun addMusicError(){
        ToastUtil.toast(StringUtils.getString(R.string.music_data_invalid))
    }
}
