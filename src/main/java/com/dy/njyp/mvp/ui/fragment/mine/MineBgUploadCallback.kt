/*
 * Handles the reply to setting a new background image: on success it stores the url as
 * background_pic on the fragment's user info and reloads the background.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.util.ToastUtil

import java.lang.reflect.Type

/**
 * 描述 : 设置用户背景图像回调
 */
class MineBgUploadCallback (private val fragment: MineFragment, private val url:String,context: Context?, type: Type?, isShowToast: Boolean?
):Callbackbserver<BaseResponse<Any>>(context, type, isShowToast){
    override fun success(response: BaseResponse<Any>) {
        // With a null userInfo the url is not kept, but loadUserBg still runs.
        fragment.userInfo?.background_pic=url
        fragment.loadUserBg()
    }

    override fun toast(msg: String?) {
        ToastUtil.toast(msg!!)
    }

}
