/*
 * Startup task for the alpha task runner: when run, it registers per-activity screen-adaptation
 * overrides in AutoSize's external adapt manager for screens from the photo picker, the crop
 * library and the app's own capture activity.
 */
package com.dy.njyp.task

import android.app.Application

import com.alibaba.android.alpha.Task
import com.dy.njyp.mvp.ui.activity.mine.CaptureActivity
import com.huantansheng.easyphotos.ui.EasyPhotosActivity
import com.huantansheng.easyphotos.ui.PreviewActivity
import com.huantansheng.easyphotos.ui.PuzzleActivity
import com.huantansheng.easyphotos.ui.PuzzleSelectorActivity
import com.yalantis.ucrop.UCropActivity

import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.external.ExternalAdaptInfo

class AutoSizeTask(var application: Application) : Task("AutoSizeTask") {


    override fun run() {
        initAutoSizeAct()
    }

    /*
     * 为三方库中的 Activity 单独设置屏幕适配参数（按高度 812dp 适配）
     */
    private fun initAutoSizeAct(){
        // addExternalAdaptInfoOfActivity returns the manager, so the six registrations chain in
        // one expression, each with its own ExternalAdaptInfo instance.
        AutoSizeConfig.getInstance()
            .externalAdaptManager
            .addExternalAdaptInfoOfActivity(
                EasyPhotosActivity::class.java,
                ExternalAdaptInfo(false, 812f)
            ).addExternalAdaptInfoOfActivity(PreviewActivity::class.java, ExternalAdaptInfo(false, 812f))
            .addExternalAdaptInfoOfActivity(PuzzleActivity::class.java, ExternalAdaptInfo(false, 812f))
            .addExternalAdaptInfoOfActivity(PuzzleSelectorActivity::class.java, ExternalAdaptInfo(false, 812f))
            .addExternalAdaptInfoOfActivity(UCropActivity::class.java, ExternalAdaptInfo(false, 812f))
            .addExternalAdaptInfoOfActivity(CaptureActivity::class.java, ExternalAdaptInfo(false, 812f))
    }
}
