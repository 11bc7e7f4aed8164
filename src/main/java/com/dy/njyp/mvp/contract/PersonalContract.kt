/*
 * Fetches a user by uid and edits user data, then reports the results to the View.
 */
package com.dy.njyp.mvp.contract

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.UserBean
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import io.reactivex.Observable

/**
 * 个人首页/我的页面契约类
 */
interface PersonalContract {

    interface View : IView {
        fun getUserInfo(meBean: UserBean)

        /**
         * This has an empty default body, so a View may skip it. The isFinish value is supplied by
         * the caller.
         */
        fun editUserInfoSuccess(isFinish: Boolean) {}
    }

    interface Model : IModel {
        fun getUserInfo(uid: String): Observable<BaseResponse<UserBean>>
        /**
         * This overload sends one field as a key and a value. The next overload sends a whole
         * UserBean. Both emit BaseResponse<Any>.
         */
        fun editUserInfo(key: String, value: String): Observable<BaseResponse<Any>>
        fun editUserInfo(userInfo: UserBean): Observable<BaseResponse<Any>>
    }
}
