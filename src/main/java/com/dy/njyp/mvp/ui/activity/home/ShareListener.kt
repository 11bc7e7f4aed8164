/*
 * Share listener passed to UmShareUtil.shareBottom. Each callback only writes a debug log, onError
 * adds the throwable's message, and the platform argument is ignored.
 */
package com.dy.njyp.mvp.ui.activity.home

import com.jess.arms.utils.LogUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareListener : UMShareListener {
    override fun onStart(p0: SHARE_MEDIA?) {
        LogUtils.debugInfo("umShare-onStart=")
    }

    override fun onResult(p0: SHARE_MEDIA?) {
        LogUtils.debugInfo("umShare-onResult=")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        LogUtils.debugInfo("umShare-onError=${p1?.message}")
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        LogUtils.debugInfo("umShare-onCancel=")
    }
}
