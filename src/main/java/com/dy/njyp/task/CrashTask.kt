/*
 * Startup task that installs a global crash handler through CrashUtils, whose callback logs the
 * crash info at debug level.
 */
package com.dy.njyp.task

import android.app.Application

import com.alibaba.android.alpha.Task
import com.blankj.utilcode.util.CrashUtils
import com.jess.arms.utils.LogUtils

class CrashTask(var application: Application) : Task("CrashTask") {

    override fun run() {
        initCrash()
    }

    /**
     * 初始化捕获全局异常
     */
    private fun initCrash() {
        CrashUtils.init { crashInfo -> LogUtils.debugInfo("errorLog=$crashInfo") }
    }
}
