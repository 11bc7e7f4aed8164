/*
 * Loads two user lists for a given user_id and feeds either result to one View callback.
 */
package com.dy.njyp.mvp.contract

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import io.reactivex.Observable

/**
 * 粉丝/关注契约类
 */
interface FansContract {

    interface View : IView {
        /**
         * This receives the payload without its BaseResponse wrapper. It serves both the follow
         * list and the fans list.
         */
        fun onSuccess(users: ApiReturnResultBean<UserBean>)
    }

    interface Model : IModel {
        /**
         * This takes the same parameters as getFansListByUserId and emits the same type, so only
         * the method chosen tells the two lists apart.
         */
        fun getFollowListByUserId(user_id: String, id: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<UserBean>>>
        fun getFansListByUserId(user_id: String, id: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<UserBean>>>
    }
}
