/*
 * Suspending shortcut that requests app version data with two fixed string arguments.
 */
package com.dy.njyp.mvp.ui.activity

import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest

suspend fun fetchAppVersionData() = RetrofitRequest.getCoroutineAppVersion("1", "2.8.0")
