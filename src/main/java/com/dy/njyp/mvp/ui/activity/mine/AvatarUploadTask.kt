/*
 * Uploads a chosen image file as the user's avatar from a coroutine and shows the activity's
 * loading state while it runs. If the response has no URL, or an empty one, the flow ends with a
 * toast. Otherwise the URL is written into the activity's userInfo, and the avatar view is
 * reloaded immediately and again after 2 and 5 seconds. The updated userInfo is then sent through
 * the presenter, and updateRed is called.
 */
package com.dy.njyp.mvp.ui.activity.mine

import com.dy.njyp.R
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.CircleImageView
import com.google.gson.Gson
import com.jess.arms.utils.LogUtils
import java.io.File

// 上传头像：成功后更新用户头像并同步到服务端，2 秒和 5 秒后各重新加载一次头像。
class AvatarUploadTask(private val activity: PersonalActivity, private val imgFile: File) {
    open suspend fun upload() {
        activity.showLoading()
        val picBeanOnly = RetrofitRequest.uploadImg(imgFile)
        // A missing data, or a null or empty URL, is treated as rejected content.
        if (picBeanOnly.data?.url.isNullOrEmpty()) {
            ToastUtil.toast("系统检测上传的头像含有违规信息，上传失败")
            activity.hideLoading()
            return
        }
        // The URL is known to be non-empty after the check above, so toString stores the URL text
        // itself. If userInfo is null, the assignment is skipped.
        activity.userInfo?.avatar = picBeanOnly.data?.url.toString()
        GlideUtils.getInstance().loadImage(activity, activity.findViewById(R.id.civ_avatar), activity.userInfo?.avatar)
        // Both delayed reloads go on the avatar view's message queue and load whatever avatar
        // userInfo holds when they fire. They skip loading once the activity is finishing.
        activity.findViewById<CircleImageView>(R.id.civ_avatar).postDelayed(Runnable {
            if (!activity.isFinishing) {
                GlideUtils.getInstance().loadImage(
                    activity,
                    activity.findViewById(R.id.civ_avatar),
                    activity.userInfo?.avatar
                )
            }
        }, 2000)
        activity.findViewById<CircleImageView>(R.id.civ_avatar).postDelayed(Runnable {
            if (!activity.isFinishing) {
                GlideUtils.getInstance().loadImage(
                    activity,
                    activity.findViewById(R.id.civ_avatar),
                    activity.userInfo?.avatar
                )
            }
        }, 5000)
        // The !! throws if userInfo is null at this point. The false flag is passed to the
        // presenter unchanged.
        activity.mPresenter?.updateUserInfo(activity.userInfo!!, false)
        LogUtils.debugInfo("picBeanOnly=" + Gson().toJson(picBeanOnly))
        activity.hideLoading()
        activity.updateRed()
    }
}
