/*
 * Suspending shortcut that requests ad data with the fixed argument "2".
 */
package com.dy.njyp.mvp.ui.activity

import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest

suspend fun fetchAdData() = RetrofitRequest.getCoroutineAd("2")
