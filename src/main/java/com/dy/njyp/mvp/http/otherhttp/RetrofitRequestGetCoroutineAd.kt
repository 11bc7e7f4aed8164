/*
 * Fetches an ad for a location on the IO dispatcher, blocking that thread until the first response
 * arrives.
 */
package com.dy.njyp.mvp.http.otherhttp

import com.dy.njyp.util.SPULoginUtil

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取广告
 *
 */
suspend fun getCoroutineAd(location: String) = withContext(Dispatchers.IO) {
    val param = HashMap<String, String>()
    param["location"] = location
    // Sends "0" as user_id when no stored user exists.
    param["user_id"] =
        if (SPULoginUtil.getUserInfo() == null) "0" else SPULoginUtil.getUserInfo().user_id
    RetrofitRequest.dailyService.getAd(param).blockingFirst()
}
