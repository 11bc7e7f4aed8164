/*
 * Provides one shared instance with two executors, each built lazily on first access. IO_EXECUTOR
 * runs tasks one at a time, in submission order, on a single background thread, and MAIN_EXECUTOR
 * posts them to the main looper.
 */
package com.dalrivio.vebase.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class ExecutorsPool {
    companion object{
        val instance = ExecutorsPool()
    }
    val IO_EXECUTOR: Executor by lazy {
        Executors.newSingleThreadExecutor()
    }

    val MAIN_EXECUTOR by lazy {
        object : Executor{
            val handler = Handler(Looper.getMainLooper())
            override fun execute(command: Runnable) {
                handler.post(command)
            }
        }
    }
}
