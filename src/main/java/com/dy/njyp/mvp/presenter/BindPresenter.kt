/*
 * Presenter that sends a phone-binding request through BindContract.Model and turns the reply into
 * a view callback. Call bind() only after Dagger has filled mErrorHandler, because the subscriber
 * is built with it. A successful reply goes to onbindSuccess, and any other reply goes to
 * showMessage.
 */
package com.dy.njyp.mvp.presenter

import android.app.Application
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.util.RxUtils
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

@ActivityScope
class BindPresenter
@Inject
constructor(model: BindContract.Model, rootView: BindContract.View) : BasePresenter<BindContract.Model, BindContract.View>(model, rootView) {
    
    @Inject lateinit var mErrorHandler: RxErrorHandler

    @Inject lateinit var mAppManager: AppManager

    @Inject lateinit var mApplication: Application

    @Inject lateinit var mImageLoader: ImageLoader

    /*绑定*/
    fun bind(mobile: String, code: String,area_num:String) {
        val observable  = mModel.bind(mobile,code,area_num)
                .compose(RxUtils.applySchedulers(mRootView))
        // ErrorHandleSubscriber forwards network or parsing failures from onError to
        // mErrorHandler, so the view hears about them only through that handler, not through this
        // callback.
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                // A reply that arrives with isSuccess false is not an error here: the server's
                // message is shown and onbindSuccess is not called.
                if(stringBaseResponse.isSuccess) mRootView.onbindSuccess()  else mRootView.showMessage(stringBaseResponse.message)

            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
