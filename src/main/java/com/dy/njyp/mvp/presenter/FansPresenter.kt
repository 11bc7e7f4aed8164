/*
 * Loads a user's fans list or follow list and passes the result to the view. Both methods follow
 * the same steps: ask the model for an Observable, apply RxUtils scheduling with the view,
 * subscribe with an ErrorHandleSubscriber on mErrorHandler, and hand any non-null data to the same
 * onSuccess callback.
 */
package com.dy.njyp.mvp.presenter

import android.app.Application
import com.dy.njyp.mvp.contract.FansContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.util.RxUtils
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * 关注，粉丝列表
 */
@ActivityScope
class FansPresenter
@Inject
constructor(model: FansContract.Model, rootView: FansContract.View) : BasePresenter<FansContract.Model, FansContract.View>(model, rootView) {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mAppManager: AppManager

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mImageLoader: ImageLoader

    override fun onDestroy() {
        super.onDestroy()
    }

    fun getFansListByUserId(user_id: String, id: Int, limit: Int) {
        // Because of the safe calls, a null Observable from the model sends no request and gives
        // the view no callback.
        mModel.getFansListByUserId(user_id, id, limit)?.compose(RxUtils.applySchedulers(mRootView))
                ?.subscribe(object : ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<UserBean>>>(mErrorHandler) {
                    override fun onNext(t: BaseResponse<ApiReturnResultBean<UserBean>>) {
                        // A response whose data is null is dropped without telling the view.
                        t.data?.let { mRootView.onSuccess(it) }
                    }
                })
    }

    // Same steps as getFansListByUserId, and the result lands in the same onSuccess, so the view
    // must remember which list it requested.
    fun getFollowListByUserId(user_id: String, id: Int, limit: Int) {
        mModel.getFollowListByUserId(user_id, id, limit)?.compose(RxUtils.applySchedulers(mRootView))
                ?.subscribe(object : ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<UserBean>>>(mErrorHandler) {
                    override fun onNext(t: BaseResponse<ApiReturnResultBean<UserBean>>) {
                        t.data?.let { mRootView.onSuccess(it) }
                    }
                })
    }
}
