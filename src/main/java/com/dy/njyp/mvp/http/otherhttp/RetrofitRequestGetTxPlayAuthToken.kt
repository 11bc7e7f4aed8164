/*
 * Requests a play signature for a file id, blocking an IO thread until the first emission.
 */
package com.dy.njyp.mvp.http.otherhttp

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getTxPlayAuthToken(fileid: String) = withContext(Dispatchers.IO) {
    val param = HashMap<String, String>()
    param["fileid"] = fileid
    RetrofitRequest.dailyService.getTxPlaySign(param).blockingFirst()
}
