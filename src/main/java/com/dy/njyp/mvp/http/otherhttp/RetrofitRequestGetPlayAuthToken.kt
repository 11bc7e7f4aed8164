/*
 * Requests a play auth token for a video id on the IO dispatcher, returning the first emitted
 * result.
 */
package com.dy.njyp.mvp.http.otherhttp

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getPlayAuthToken(vid: String) = withContext(Dispatchers.IO) {
    val param = HashMap<String, String>()
    param["vid"] = vid
    RetrofitRequest.dailyService.getPlayAuthToken(param).blockingFirst()
}
