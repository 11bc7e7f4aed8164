/*
 * Uploads one image file as a multipart form on the IO dispatcher and returns the first response
 * emitted.
 */
package com.dy.njyp.mvp.http.otherhttp

import com.jess.arms.utils.LogUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 上传图片
 */
suspend fun uploadImg(image: File) = withContext(Dispatchers.IO) {
    val t: Thread = Thread.currentThread()
    // Logs the current thread name, an IO pool thread here, plus the file path.
    LogUtils.debugInfo("-url-uploadImg=${t.name}=${image}")
    // The part is named file_name and carries the file's own name as its filename.
    val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("file_name", image.name, RequestBody.create("multipart/form-data".toMediaTypeOrNull(), image))
        .build()
    RetrofitRequest.dailyService.uploadFile(body).blockingFirst()
}
