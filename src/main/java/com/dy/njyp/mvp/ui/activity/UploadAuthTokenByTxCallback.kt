/*
 * Callback for an upload-credential request. Success passes the returned sign and times to the
 * supplied upload function. Failure runs the base handling, then marks the video upload as failed
 * and hides the upload view.
 */
package com.dy.njyp.mvp.ui.activity

import android.content.Context

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.model.entity.UploadAuthTokenByTx

import java.lang.reflect.Type

class UploadAuthTokenByTxCallback constructor(private val activity: MainActivity, private val upload: (sign: String, times: Int) -> Unit, context: Context, type: Type): Callbackbserver<BaseResponse<UploadAuthTokenByTx>>(context, type) {
    override fun success(response: BaseResponse<UploadAuthTokenByTx>) {
        // A successful response without data skips the upload and resets no UI, so the activity
        // stays as it is.
        response.data?.let {
            upload(it.sign, it.times)
        }
    }

    override fun fail() {
        // super.fail runs first, so the base failure handling happens before the activity's upload
        // state is reset.
        super.fail()
        activity.failVideoUpload()
        activity.hideUpdateView()
    }
}
