/*
 * Requests version data for a type and version string on the IO dispatcher, blocking until the
 * first emission.
 */
package com.dy.njyp.mvp.http.otherhttp

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取更新数据
 *
 */
suspend fun getCoroutineAppVersion(type: String, version: String) = withContext(Dispatchers.IO) {
    val param = HashMap<String, String>()
    param["type"] = "$type"
    param["version"] = "$version"
    RetrofitRequest.dailyService.getAppVersion(param).blockingFirst()
}
