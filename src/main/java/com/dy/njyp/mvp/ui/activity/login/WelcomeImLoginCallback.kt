/*
 * Handles the IM login result started by WelcomeActivity.autoLogin. Success and failure both call
 * openMainPage; failure first logs the error and shows a toast on the UI thread, and success also
 * logs the time since startTime.
 */
package com.dy.njyp.mvp.ui.activity.login

import com.dy.njyp.util.ToastUtil
import com.jess.arms.utils.LogUtils
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

class WelcomeImLoginCallback(private val activity: WelcomeActivity) : IUIKitCallBack {
    override fun onSuccess(data: Any?) {
        LogUtils.debugInfo("app启动时间IM+init接口=========" + (System.currentTimeMillis() - activity.startTime))
        activity.openMainPage()
    }

    override fun onError(module: String, errCode: Int, errMsg: String) {
        LogUtils.debugInfo("imLogin-登录失败-module=$module, errCode =$errCode, errInfo=$errMsg")
        activity.runOnUiThread {
            ToastUtil.toast("IM登录失败")
        }
        activity.openMainPage()
    }
}
