/*
 * Fetches one UserBean by uid and hands it, unwrapped and non-null, to the View.
 */
package com.dy.njyp.mvp.contract

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.UserBean
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import io.reactivex.Observable

/**
 * 用户个人主页/我的契约类
 */
interface UserHomeContract {

    interface View : IView {
        fun getUserInfo(meBean: UserBean)
    }

    interface Model : IModel {
        fun getUserInfo(uid: String): Observable<BaseResponse<UserBean>>
    }
}
