/*
 * Requests a list of ReleaseBean items and passes the unwrapped page to the View.
 */
package com.dy.njyp.mvp.contract

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import io.reactivex.Observable

interface ReleaseContract {
    interface View : IView {
        /**
         * 发布消息列表 --官方
         */
        fun getTalkOfficial(releaseBean: ApiReturnResultBean<ReleaseBean>)
    }

    /**
     * The parameters come in the order limit, then id. Both are Strings, so swapping them still
     * compiles.
     */
    interface Model : IModel {
        /**
         * 发布消息列表 --官方
         */
        fun getTalkOfficial(limit: String, id: String): Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>>
    }
}
