/*
 * Coroutine context element that catches uncaught coroutine exceptions and only logs their message
 * at debug level, registered under whichever context key the caller passes in.
 */
package com.dy.njyp.mvp.ui.activity

import com.jess.arms.utils.LogUtils

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineErrorHandler constructor(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogUtils.debugInfo("Coroutine_exception:${exception.message}")
    }

}
