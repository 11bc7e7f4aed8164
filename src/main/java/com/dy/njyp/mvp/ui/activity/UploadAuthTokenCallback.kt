/*
 * Callback for an upload-token request. Success hands the token, cover URL and video path to
 * MainActivity.uploadVideo. Failure runs the base handling, then marks the video upload failed and
 * hides the upload view.
 */
package com.dy.njyp.mvp.ui.activity

import android.content.Context

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.model.entity.UploadAuthToken

import java.lang.reflect.Type

class UploadAuthTokenCallback constructor(private val activity: MainActivity, private val picUrl: String, private val videoPath: String, context: Context, type: Type): Callbackbserver<BaseResponse<UploadAuthToken>>(context, type){

    override fun success(response: BaseResponse<UploadAuthToken>) {
        // A successful response without data starts no upload and resets no UI.
        response.data?.let {
            activity.uploadVideo(it, picUrl, videoPath)
        }

    }

    override fun fail() {
        // Base failure handling runs before the activity's upload state is reset.
        super.fail()
        activity.failVideoUpload()
        activity.hideUpdateView()
    }
}
