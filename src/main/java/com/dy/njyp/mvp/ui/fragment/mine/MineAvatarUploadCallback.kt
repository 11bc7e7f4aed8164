/*
 * Handles the reply to setting a new avatar: on success it stores the uploaded url in the
 * fragment's user info, then refreshes the avatar and the finish rate.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.util.ToastUtil

import java.lang.reflect.Type

/**
 * 描述 : 设置用户头像回调
 */
class MineAvatarUploadCallback(
    private val fragment: MineFragment,
    private val url: String,
    context: Context?,
    type: Type?,
    isShowToast: Boolean?
) : Callbackbserver<BaseResponse<Any>>(context, type, isShowToast) {
    override fun success(response: BaseResponse<Any>) {
        // With a null userInfo the url is not kept, but both refresh calls still run.
        fragment.userInfo?.avatar = url
        fragment.loadUserAvatar()
        fragment.getFinishRate()
    }

    override fun toast(msg: String?) {
        // Throws if the message is null.
        ToastUtil.toast(msg!!)
    }
}
