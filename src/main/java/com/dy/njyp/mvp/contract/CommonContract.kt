/*
 * Pairs one parameterless request with a view hook that implementers may leave alone.
 */
package com.dy.njyp.mvp.contract

import com.dy.njyp.mvp.http.BaseResponse
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import io.reactivex.Observable

interface CommonContract {
    interface View : IView {
       /**
        * The default body does nothing, so a View implementation compiles without overriding this.
        */
       fun onCommon(){

       }
    }

    interface Model : IModel {
        fun onCommon(): Observable<BaseResponse<Any>>
    }
}
