/*
 * Fetches an ApiReturnResultBean of ReleaseBean items for the release screen. getTalkOfficial
 * hands its two string arguments to the model, applies RxUtils.applySchedulers bound to the view
 * and subscribes with an ErrorHandleSubscriber on mErrorHandler. On success the response's data
 * goes to the view; otherwise its message is shown.
 */
package com.dy.njyp.mvp.presenter

import android.app.Application

import com.dy.njyp.mvp.contract.ReleaseContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.dy.njyp.util.RxUtils
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.dalrivio.vebase.UserData
import com.dalrivio.vebase.VeApplication

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

@ActivityScope
class ReleasePresenter @Inject constructor(model: ReleaseContract.Model, view: ReleaseContract.View)
    : BasePresenter<ReleaseContract.Model, ReleaseContract.View>(model, view) {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mAppManager: AppManager

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mImageLoader: ImageLoader


    /**
     * Resolved once per presenter by the property initializer during construction, through
     * UserData.getInstance with VeApplication.context(). It therefore exists before any injected
     * field is set.
     */
    private var mUserData: UserData = UserData.getInstance(VeApplication.context())

    /**
     * limit and id are forwarded to the model as strings, with no parsing or validation here.
     */
    fun getTalkOfficial(limit:String,id:String){
        mModel.getTalkOfficial(limit,id)
                .compose(RxUtils.applySchedulers(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<ReleaseBean>>>(mErrorHandler) {
                    override fun onNext(stringBaseResponse: BaseResponse<ApiReturnResultBean<ReleaseBean>>) {
                        if (stringBaseResponse.isSuccess) {
                            // Passed on without a null check, unlike the !! in PersonalPresenter,
                            // so the view receives data exactly as the response holds it.
                            mRootView.getTalkOfficial(stringBaseResponse.data)
                        } else {
                            mRootView.showMessage(stringBaseResponse.message)
                        }
                    }
                })
    }

}
