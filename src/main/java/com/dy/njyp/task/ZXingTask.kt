/*
 * Startup task that passes the Application to ZXingLibrary.initDisplayOpinion when the task runner
 * calls run.
 */
package com.dy.njyp.task

import android.app.Application

import com.alibaba.android.alpha.Task
import com.uuzuche.lib_zxing.activity.ZXingLibrary

class ZXingTask(var application: Application) : Task("ZXingTask") {


    override fun run() {
        ZXingLibrary.initDisplayOpinion(application)
    }
}
