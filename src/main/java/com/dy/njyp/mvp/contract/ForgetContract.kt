/*
 * Sends a mobile number, code and area number, and hands the resulting ForgetBean to the View.
 */
package com.dy.njyp.mvp.contract

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.ForgetBean
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import io.reactivex.Observable

/**
 * 忘记密码契约类
 */
interface ForgetContract {

    interface View : IView {
        /**
         * The parameter is nullable, so implementations must handle a success that carries no
         * ForgetBean.
         */
        fun checkPhoneEmailSuccess(forgetBean: ForgetBean?)
    }

    interface Model : IModel {
        fun checkPhoneEmail(mobile: String, code: String, area_num: String): Observable<BaseResponse<ForgetBean>>
    }
}
