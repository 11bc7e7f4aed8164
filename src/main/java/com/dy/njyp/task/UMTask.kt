/*
 * Startup task that, when the task runner calls run, delegates to SDKInitManager.initUM.
 */
package com.dy.njyp.task

import android.app.Application

import com.alibaba.android.alpha.Task

class UMTask(var application: Application) : Task("UMTask") {

    override fun run() {
        initUM()
    }
    /**
     * umeng初始化
     */
    private fun initUM() {
        SDKInitManager.initUM()
    }
}
