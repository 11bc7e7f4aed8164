/*
 * Runs after the server accepts a new background image. The cached user info gets the uploaded url
 * and is saved locally, a toast confirms the change, and the background is reloaded.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ToastUtil
import java.lang.reflect.Type

/**
 * 修改“我的”页背景图的回调：服务器保存成功后写回本地用户信息并重新加载背景
 */
class BgUploadObserver(
    private val fragment: MineFragment,
    private val url: String,
    context: Context?,
    type: Type,
    isToast: Boolean
) : Callbackbserver<BaseResponse<Any>>(context, type, isToast) {

    override fun success(response: BaseResponse<Any>) {
        // With no userInfo nothing is saved locally, but the toast still shows.
        fragment.userInfo?.let {
            it.background_pic = url
            SPULoginUtil.setUserInfo(it)
        }
        ToastUtil.toast("背景修改成功")
        // Reloads only while the fragment has a view, since the response can arrive after the view
        // is gone.
        if (fragment.view != null) {
            fragment.loadUserBg()
        }
    }
}
