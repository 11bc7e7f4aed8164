/*
 * Backs the forgot-password screen. checkPhoneEmail sends the account and code through the model.
 * The reply is then routed to the view: a successful reply with data goes to the view's success
 * call, and any other reply shows the server message. Network and parse errors do not reach
 * onNext. They go to the injected RxErrorHandler through ErrorHandleSubscriber.
 */
package com.dy.njyp.mvp.presenter

import android.app.Application
import com.dy.njyp.mvp.contract.ForgetContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.ForgetBean
import com.dy.njyp.util.RxUtils
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import javax.inject.Inject

/**
 * 忘记密码：校验账号（手机号/邮箱）与验证码
 */
@ActivityScope
class ForgetPresenter @Inject constructor(model: ForgetContract.Model, rootView: ForgetContract.View) :
    BasePresenter<ForgetContract.Model, ForgetContract.View>(model, rootView) {

    /**
     * These fields are filled by field injection after the constructor runs, so they can only be
     * read once injection has finished.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mAppManager: AppManager

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mImageLoader: ImageLoader

    /**
     * 邮箱账号 code 传空；手机号需带上短信验证码和区号
     */
    fun checkPhoneEmail(account: String, code: String, area_num: String) {
        // The caller picks code to match the account type, so this method sends all three values
        // unchanged.
        mModel.checkPhoneEmail(account, code, area_num)
            .compose(RxUtils.applySchedulers(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseResponse<ForgetBean>>(mErrorHandler) {
                override fun onNext(t: BaseResponse<ForgetBean>) {
                    val data = t.data
                    // Both conditions must hold. A reply with code 0 but no data, or one with no
                    // code at all (getCode gives -1), takes the message branch.
                    if (t.isSuccess && data != null) {
                        mRootView.checkPhoneEmailSuccess(data)
                    } else {
                        mRootView.showMessage(t.message)
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
