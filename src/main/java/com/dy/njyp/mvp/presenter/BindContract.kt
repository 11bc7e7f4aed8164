/*
 * Declares the bind screen's view callback and the model call that sends mobile, code and area
 * number and emits the server response.
 */
package com.dy.njyp.mvp.presenter

import com.dy.njyp.mvp.http.BaseResponse
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import io.reactivex.Observable

interface BindContract 
{
    interface View : IView
    {
        fun onbindSuccess()
    }
    interface Model : IModel
    {
        /**
        * 绑定手机登录
        */
        fun bind(mobile : String, code : String, area_num: String) : Observable<BaseResponse<Any>>
    }
}
