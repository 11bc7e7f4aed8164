/*
 * Handles both results of a network check made for MainActivity, and always posts to the UI thread
 * so it can touch views from whatever thread reports. Both results first hide the loading view.
 * Failure hands over to the activity's no-network handling. Success on a fresh launch runs
 * MainActivity's whole setup sequence in a fixed order, while success after a recreation restarts
 * MainActivity instead.
 */
package com.dy.njyp.mvp.ui.activity

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import com.dy.njyp.R
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.sensordata.SensorDataManager
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil

import org.greenrobot.eventbus.EventBus

class InitDataCallback constructor(private val activity: MainActivity, private val savedInstanceState: Bundle?) : MvpUtils.NetCallback{
    override fun onFailed() {
        activity.runOnUiThread(object : Runnable{
            override fun run() {
                // The ?. makes this a no-op when the layout has no loading view.
                activity.findViewById<LinearLayout>(R.id.loading)?.visibility = View.GONE
                //自身没获取到数据,判断网络状态
                activity.handleNetNotAvailable()
            }
        })
    }

    override fun onSuccess() {
        activity.runOnUiThread(object : Runnable{
            override fun run() {
                activity.findViewById<LinearLayout>(R.id.loading)?.visibility = View.GONE

                // A null savedInstanceState marks a fresh launch; a non-null one means the system
                // is recreating the activity from saved state.
                if(savedInstanceState == null){

                    // Unregistering first and then registering only if absent leaves the activity
                    // subscribed to EventBus exactly once, even if an earlier registration exists.
                    EventBus.getDefault().unregister(activity)
                    if (!EventBus.getDefault().isRegistered(activity)) {
                        EventBus.getDefault().register(activity)
                    }

                    activity.window.setFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    )
                    // A null root directory means MMKV has not been initialised yet, so
                    // initialisation happens once, with the application context.
                    if(MMKV.getRootDir() == null){
                        MMKV.initialize(BaseApplication.getMcontext())
                    }
                    // These steps run one after another on the UI thread in this order, so moving
                    // a call changes what is already set up when it runs.
                    activity.checkFirstOpenByDayLogin()
                    activity.initView()
                    activity.initClickListener()
                    activity.startZipTask()
                    activity.checkNotificationAuthority()
                    activity.handlePush()
                    activity.initPermissionScanDialog()
                    activity.initDrawer()
                    activity.setMenuListener()
                    SoftKeyBoardUtil.calculateHeight(activity)
                    activity.getInitBean()
                    activity.coroutineDialog()
                    activity.observe()
                    activity.checkUploadCrashLog()
                    activity.afterLogin()
                    SensorDataManager.registerDynamicSuperProperties()
                    activity.drawGrayWindow()

                }else{
                    // On recreation a new MainActivity is started and this one finished, so setup
                    // is redone by the new instance, not by the restored one.
                    MainActivity.show(activity)
                    activity.finish()
                }
            }
        })
    }
}
