/*
 * Loads one user's profile for the user home screen. getUserInfo asks the model for a response
 * wrapper and applies the shared scheduler transformer bound to the view. When the response
 * arrives, it either passes the user to the view or toasts the server's message.
 */
package com.dy.njyp.mvp.presenter

import android.app.Activity
import android.app.Application
import com.dy.njyp.mvp.contract.UserHomeContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.util.RxUtils
import com.dy.njyp.util.ToastUtil
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import javax.inject.Inject

@ActivityScope
class UserHomePresenter @Inject constructor(model: UserHomeContract.Model, rootView: UserHomeContract.View) : BasePresenter<UserHomeContract.Model, UserHomeContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mApplication: Application
    @Inject
    lateinit var mImageLoader: ImageLoader

    fun getUserInfo(uid: String, activity: Activity) {
        mModel.getUserInfo(uid)
                .compose(RxUtils.applySchedulers(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseResponse<UserBean>>(mErrorHandler) {
                    override fun onNext(response: BaseResponse<UserBean>) {
                        if (response.isSuccess()) {
                            // Assumes a successful response always carries data, because a null
                            // here would throw.
                            mRootView.getUserInfo(response.data!!)
                        } else {
                            ToastUtil.toast(response.message)
                        }
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
