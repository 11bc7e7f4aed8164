/*
 * Declares the startup screen's requests and callbacks. These cover init data, the current user,
 * ads and ad logging, a pretreatment call and channel saving. Each Model call returns an RxJava
 * Observable wrapping a BaseResponse.
 */
package com.dy.njyp.mvp.contract

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.AdBean
import com.dy.njyp.mvp.model.entity.AdLocationBean
import com.dy.njyp.mvp.model.entity.InitBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import io.reactivex.Observable

/**
 * 启动页契约类
 */
interface WelcomeContract {

    interface View : IView {
        fun oninit(initBean: InitBean)
        /**
         * The UserBean parameter is nullable, so this must handle a missing user. onAd below is
         * nullable in the same way.
         */
        fun getUserInfo(userBean: UserBean?)
        fun onAd(adLocationBean: AdLocationBean?)
        /**
         * This receives the whole AdBean, while the Model's advertLog takes only advert_id, so the
         * caller extracts the id.
         */
        fun advertLog(adBean: AdBean, button: String)
        /**
         * Nothing in the Model corresponds to this callback.
         */
        fun permissionRequestListener()
    }

    interface Model : IModel {
        fun init(): Observable<BaseResponse<InitBean>>
        /**
         * Unlike the other contracts, this request takes no uid.
         */
        fun getUserInfo(): Observable<BaseResponse<UserBean>>
        fun videoPretreatment(): Observable<BaseResponse<Any>>
        fun getAd(location: String): Observable<BaseResponse<AdLocationBean>>
        fun advertLog(advert_id: String, button: String): Observable<BaseResponse<Any>>
        fun saveChannelNum(channel: String): Observable<BaseResponse<Any>>
        /**
         * This has the same signature as saveChannelNum, so the compiler cannot catch a call to
         * the wrong one.
         */
        fun saveChannelNumL(channel: String): Observable<BaseResponse<Any>>
    }
}
