/*
 * Coroutine exception handler that logs an uncaught exception's message at debug level and does
 * nothing else; the caller chooses the context key it is registered under.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.jess.arms.utils.LogUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class PlayAuthExceptionHandler(key: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogUtils.debugInfo("Coroutine_exception:" + exception.message)
    }
}
