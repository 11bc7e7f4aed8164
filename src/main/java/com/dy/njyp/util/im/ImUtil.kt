/*
 * Wraps Tencent IM SDK calls that log the stored app user in and out and update that user's IM
 * nickname and avatar. Login takes the user id and IM signature from SPULoginUtil's stored user
 * info. A fresh login and an existing session both report the user id to SensorDataManager before
 * notifying the optional callback. Each method reports its result only through the callback it is
 * given.
 */
package com.dy.njyp.util.im

import android.util.Log
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.sensordata.SensorDataManager
import com.google.gson.Gson
import com.jess.arms.utils.LogUtils
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

object ImUtil {

    fun imLogin(iuiKitCallBack: IUIKitCallBack? = null) {
        val userInfo = SPULoginUtil.getUserInfo()
        LogUtils.debugInfo(
            "--imLogin-loginStatus=" + TIMManager.getInstance().loginStatus + "-user_id=" + userInfo.user_id
        )
        // 3: not logged in, 1: already logged in
        if (TIMManager.getInstance().loginStatus == 3) {
            val sig = userInfo.im_sign
            val uid = userInfo.user_id
            // The uid is captured here so onSuccess can pass the same id to SensorDataManager that
            // the login used.
            TUIKit.login(uid, sig, object : IUIKitCallBack {
                override fun onError(module: String, code: Int, desc: String) {
                    //登录IM失败
                    LogUtils.debugInfo("imLogin-登录失败, errCode = $code, errInfo = $desc")
                    if (iuiKitCallBack != null) {
                        iuiKitCallBack.onError(module, code, desc)
                    }
                }

                override fun onSuccess(data: Any?) {
                    //登录IM成功
                    LogUtils.debugInfo("imLogin-登录成功")
                    SensorDataManager.login(uid)
                    if (iuiKitCallBack != null) {
                        // Callers receive an empty string rather than the SDK's data object.
                        iuiKitCallBack.onSuccess("")
                    }
                }
            })
        }else if(TIMManager.getInstance().loginStatus == 1){
            //登录IM成功
            LogUtils.debugInfo("imLogin-已经登录")
            SensorDataManager.login(userInfo?.user_id)
            if (iuiKitCallBack != null) {
                iuiKitCallBack.onSuccess("")
            }
        }
    }

    fun imLogout(callback: IUIKitCallBack? = null) {
        // SDK errors are passed on with "imLogout" as the module name, and success passes null.
        TIMManager.getInstance().logout(object : TIMCallBack {
            override fun onError(code: Int, desc: String) {
                if (callback != null) {
                    callback.onError("imLogout", code, desc)
                }
            }

            override fun onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null)
                }
            }
        })
    }

    fun modifySelfProfile(
        faceUrl: String? = "",
        nickName: String? = "",
        v2TIMCallback: V2TIMCallback? = null
    ) {
        val info = V2TIMUserFullInfo()
        // Null or empty arguments are not assigned, so a call with only faceUrl sets just the
        // avatar field on info.
        if (nickName != null && nickName.length > 0) {
            info.nickname = nickName
        }
        if (faceUrl != null && faceUrl.length > 0) {
            info.faceUrl = faceUrl
        }
        V2TIMManager.getInstance().setSelfInfo(info, object : V2TIMCallback {
            override fun onError(code: Int, desc: String) {
                Log.e("modifySelfProfile", " failed: " + code + " desc" + desc)
                if (v2TIMCallback != null) {
                    v2TIMCallback.onError(code, desc)
                }
            }

            override fun onSuccess() {
                // On success the submitted info is logged as JSON through the error log level.
                Log.e("modifySelfProfile", " success=" + Gson().toJson(info))
                if (v2TIMCallback != null) {
                    v2TIMCallback.onSuccess()
                }
            }
        })
    }
}
