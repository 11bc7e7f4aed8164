/*
 * Uploads a picture file as the user's background, then sends its returned URL in a
 * background-change request; only that request's success callback stores the URL in userInfo and
 * sets NewMineFragment.mFirstLoadBg.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.google.gson.Gson
import com.jess.arms.utils.LogUtils

import java.io.File

suspend fun NewMineFragment.uploadMeBgImgStep(imgFile: File) {
        var picBeanOnly = RetrofitRequest.uploadImg(imgFile)
        LogUtils.debugInfo("picBeanOnly=" + Gson().toJson(picBeanOnly))
        // Throws if the upload result has no data, so the change request is never sent.
        RetrofitRequest.modifyBackgroundPic(picBeanOnly.data!!.url)
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(requireActivity(), BaseResponse::class.java) {
                override fun success(response: BaseResponse<Any>) {
                    userInfo?.background_pic = picBeanOnly.data!!.url
                    NewMineFragment.mFirstLoadBg = true
                }
            })
    }
