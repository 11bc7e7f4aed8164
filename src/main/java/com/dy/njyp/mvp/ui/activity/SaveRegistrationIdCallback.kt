/*
 * Response callback with an untyped body whose success does nothing; failures get
 * Callbackbserver's default fail handling.
 */
package com.dy.njyp.mvp.ui.activity

import android.content.Context

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver

import java.lang.reflect.Type

class SaveRegistrationIdCallback constructor(context: Context, type: Type, private val activity: MainActivity): Callbackbserver<BaseResponse<Any>>(context, type){

    override fun success(response: BaseResponse<Any>) {

    }
}
