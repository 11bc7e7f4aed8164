/*
 * Runs after the server accepts a new avatar. The cached user info gets the uploaded url and is
 * saved locally, a toast confirms the change, and the avatar is redrawn.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ToastUtil
import java.lang.reflect.Type

/**
 * 修改头像的回调：服务器保存成功后写回本地用户信息并刷新“我的”页头像
 */
class AvatarUploadObserver(
    private val fragment: MineFragment,
    private val url: String,
    context: Context?,
    type: Type,
    isToast: Boolean
) : Callbackbserver<BaseResponse<Any>>(context, type, isToast) {

    override fun success(response: BaseResponse<Any>) {
        // With no userInfo the local record is left unchanged, but the toast still shows.
        fragment.userInfo?.let {
            it.avatar = url
            SPULoginUtil.setUserInfo(it)
        }
        ToastUtil.toast("头像修改成功")
        // Redraws only while the fragment has a view, since the response can arrive after the view
        // is gone.
        if (fragment.view != null) {
            fragment.loadUserAvatar()
        }
    }
}
