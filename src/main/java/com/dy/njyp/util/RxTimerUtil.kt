package com.dy.njyp.util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * One timer per instance (RxTimerUtil.instance()): [timer] fires once after the delay, [interval]
 * fires every period; starting either stops what this instance was running, [cancel] stops it.
 * Ticks arrive on the main thread.
 */
class RxTimerUtil private constructor() {

    fun interface IRxNext {
        fun doNext(number: Long)
    }

    private var mDisposable: Disposable? = null

    /** Calls [next] once after [milliseconds]. */
    fun timer(milliseconds: Long, next: IRxNext) {
        cancel()
        mDisposable = Observable.timer(milliseconds, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ next.doNext(it) }, { it.printStackTrace() })
    }

    /** Calls [next] every [milliseconds] (first call after one period) until [cancel]. */
    fun interval(milliseconds: Long, next: IRxNext) {
        cancel()
        mDisposable = Observable.interval(milliseconds, milliseconds, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ next.doNext(it) }, { it.printStackTrace() })
    }

    fun cancel() {
        mDisposable?.let { if (!it.isDisposed) it.dispose() }
        mDisposable = null
    }

    companion object {
        @JvmStatic
        fun instance(): RxTimerUtil = RxTimerUtil()
    }
}
