/*
 * Handles a BaseResponse with data of any type through Callbackbserver, keeping a separate
 * messageContext beside the context passed to the base class.
 */
package com.dy.njyp.mvp.adapter

import android.content.Context
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import java.lang.reflect.Type

class ReadMessageCallback(
    private val messageContext: Context,
    context: Context,
    type: Type
) : Callbackbserver<BaseResponse<Any>>(context, type) {
    override fun success(response: BaseResponse<Any>) {

    }
}
