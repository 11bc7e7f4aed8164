package com.dy.njyp.util

import com.dy.njyp.BuildConfig
import com.dy.njyp.mvp.model.api.HttpHashUtil
import okhttp3.FormBody
import okhttp3.Request

/**
 * App-level request helpers for calls made outside Retrofit (the direct OkHttp uploads).
 */
object Utils {

    @JvmStatic
    fun getapp(): Utils = this

    /**
     * The common signed headers (Authorization, timestamp, sign, platform, model, version, markId) as
     * HttpHashUtil builds them for a POST without form fields, which is what a multipart upload signs.
     * Blocking (the sign asks the network time), so call it off the main thread.
     */
    fun getHeade(): Map<String, String> {
        val request = Request.Builder()
            .url(BuildConfig.SERVER_URL + "api/upload/saveImage")
            .post(FormBody.Builder().build())
            .build()
        val signed = HttpHashUtil.getCommonRequest(request)
        val headers = LinkedHashMap<String, String>()
        for (name in signed.headers.names()) {
            signed.header(name)?.let { headers[name] = it }
        }
        return headers
    }
}
