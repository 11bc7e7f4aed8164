package com.dy.njyp.mvp.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dy.njyp.common.IS_BY_TC_ENGINE
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import kotlinx.coroutines.launch
import java.io.File

/**
 * Uploads the cover first, then hands its returned url and the video path to the upload route that
 * IS_BY_TC_ENGINE selects.
 */
fun MainActivity.uploadAvatarImg(coverPath: String, videoPath: String) {
    lifecycleScope.launch {
        val mResponse = RetrofitRequest.uploadImg(File(coverPath))
        if (mResponse.code == 0) {
            val img = mResponse.data!!.url
            if (IS_BY_TC_ENGINE) {
                getUploadAuthTokenByTx { signature, _ ->
                    uploadVideoByTx(signature, img, videoPath)
                }
            } else {
                getUploadAuthToken(img, videoPath)
            }
        } else {
            ToastUtil.toastShortMessage("上传的视频含有违规内容")
            hideUpdateView()
            failVideoUpload()
        }
    }
}
