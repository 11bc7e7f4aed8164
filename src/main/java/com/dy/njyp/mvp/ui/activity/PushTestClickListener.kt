/*
 * Click handler that sends a test push request with fixed arguments, ignores a successful reply,
 * and reports the click to analytics.
 */
package com.dy.njyp.mvp.ui.activity

import android.view.View

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class PushTestClickListener constructor(private val activity: MainActivity) : View.OnClickListener{
    override fun onClick(v: View) {
        // Subscribing starts the request; the raw BaseResponse class is given as the type for
        // parsing the reply.
        RetrofitRequest.testJpush("REGISTRATION_ID","3","https://www.baidu.com/","video","326").subscribe(object : Callbackbserver<BaseResponse<Any>>(activity, BaseResponse::class.java){
            override fun success(response: BaseResponse<Any>) {

            }
        })

        // The click is tracked after the request has been started, whatever its outcome.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
