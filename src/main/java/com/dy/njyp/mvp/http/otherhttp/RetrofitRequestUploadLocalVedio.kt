/*
 * Uploads a local video with times, token and uid as one multipart form on the IO dispatcher.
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
 * 上传本地视频
 */
suspend fun uploadLocalVedio(
    file: File,
    times: Int,
    token: String,
    userUid: String
) = withContext(Dispatchers.IO) {
    val t: Thread = Thread.currentThread()
    LogUtils.debugInfo("-url-uploadLocalVedio=${t.name}=${file}")
    // Text parts come first, then the file part named file; times is sent as a decimal string, so
    // 15 becomes "15".
    val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("times", times.toString())
        .addFormDataPart("token", token)
        .addFormDataPart("uid", userUid)
        .addFormDataPart("file", file.name, RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file))
        .build()
    // Sent through videoService, whereas the image upload uses dailyService.
    RetrofitRequest.videoService.uploadVedio(body).blockingFirst()
}
