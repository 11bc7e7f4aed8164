/*
 * Loads and edits a user's profile for the personal screen. Each method asks the model for an Rx
 * stream, applies RxUtils.applySchedulers bound to the view, and subscribes with an
 * ErrorHandleSubscriber built on mErrorHandler. The response's isSuccess flag decides whether the
 * result goes to the view or its message is shown, while stream errors go to the error handler
 * instead of onNext.
 */
package com.dy.njyp.mvp.presenter

import android.app.Application

import com.dy.njyp.mvp.contract.PersonalContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.util.RxUtils
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

@ActivityScope
class PersonalPresenter @Inject constructor(model: PersonalContract.Model, rootView: PersonalContract.View)
    : BasePresenter<PersonalContract.Model, PersonalContract.View>(model, rootView) {

    /**
     * Set by field injection after construction, as are the three lateinit fields below it;
     * reading any of them before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mAppManager: AppManager

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mImageLoader: ImageLoader



    fun getUserInfo(uid:String) {
        mModel.getUserInfo(uid)
                .compose(RxUtils.applySchedulers(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseResponse<UserBean>>(mErrorHandler) {
                    override fun onNext(stringBaseResponse: BaseResponse<UserBean>) {
                        if (stringBaseResponse.isSuccess) {
                            // Assumes a successful response carries data; the !! throws if data is
                            // null, so the view never receives a null user.
                            mRootView.getUserInfo(stringBaseResponse.data!!)
                        } else {
                            mRootView.showMessage(stringBaseResponse.message)
                        }
                    }
                })
    }

    /**
     * Sends a whole UserBean and passes isFinish unchanged to editUserInfoSuccess, so the caller
     * chooses the flag the view gets on success.
     */
    fun updateUserInfo(userInfo:UserBean,isFinish:Boolean) {
        mModel.editUserInfo(userInfo)
                .compose(RxUtils.applySchedulers(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
                    override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                        if (stringBaseResponse.isSuccess) {
                            mRootView.editUserInfoSuccess(isFinish)
                        } else {
                            mRootView.showMessage(stringBaseResponse.message)
                        }
                    }
                })
    }
    /**
     * Single-field overload that sends one key and value through the model's two-argument
     * editUserInfo; on success it always reports editUserInfoSuccess(false).
     */
    fun updateUserInfo(key:String,value:String) {
        mModel.editUserInfo(key,value)
                .compose(RxUtils.applySchedulers(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
                    override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                        if (stringBaseResponse.isSuccess) {
                            mRootView.editUserInfoSuccess(false)
                        } else {
                            mRootView.showMessage(stringBaseResponse.message)
                        }
                    }
                })
    }

    /**
     * Only delegates to BasePresenter's teardown and adds no cleanup of its own.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
