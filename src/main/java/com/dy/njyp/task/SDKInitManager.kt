package com.dy.njyp.task

import android.app.Activity
import android.app.Application
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jpush.android.api.JPushInterface
import com.dalrivio.vebase.util.ExecutorsPool
import com.dy.njyp.BuildConfig
import com.dy.njyp.common.ChannelHelper
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.sensordata.SensorDataManager
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.TUIKit
import com.umeng.commonsdk.UMConfigure

/**
 * Starts the SDKs the app uses. Those that need no user data start at once; those that read the
 * device or the user start only once the privacy protocol is agreed (WelcomeActivity calls these
 * again right after the agreement).
 */
object SDKInitManager {
    private var application: Application? = null
    private var authorized = false

    @JvmStatic
    fun initAuthorizeSDK(application: Application) {
        // What needs no agreement starts once a process (a second CrashTask would replace the
        // crash handler that BaseApplication installs after it).
        if (this.application !== application) {
            this.application = application
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(application)
            }
            ChannelHelper.initCurrentChannel(application)
            UMConfigure.setLogEnabled(BuildConfig.DEBUG)
            UMConfigure.preInit(application, null, ChannelHelper.CURRENT_CHANNEL)
            CrashTask(application).run()
            ZXingTask(application).run()
            AutoSizeTask(application).run()
        }
        if (!SPURecordUtil.getShowProtocol() || authorized) {
            return
        }
        authorized = true
        JPushInterface.setDebugMode(BuildConfig.DEBUG)
        JPushInterface.init(application)
        JVerificationInterface.init(application)
        TUIKit.init(application)
    }

    /**
     * The slower start-ups run off the main thread.
     */
    @JvmStatic
    fun initAuthorizeSDKAsync(application: Application) {
        if (!SPURecordUtil.getShowProtocol()) {
            return
        }
        ExecutorsPool.instance.IO_EXECUTOR.execute { UMTask(application).run() }
    }

    /**
     * Analytics need an Activity to start, so this runs from the first screen after the agreement.
     */
    @JvmStatic
    fun initAuthorizeSDKWithContext(activity: Activity) {
        if (!SPURecordUtil.getShowProtocol()) {
            return
        }
        SensorDataManager.init(activity)
    }

    fun initUM() {
        val app = application ?: return
        UMConfigure.init(app, null, ChannelHelper.CURRENT_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, null)
    }
}
