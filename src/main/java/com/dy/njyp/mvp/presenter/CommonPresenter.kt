/*
 * Activity-scoped presenter for CommonContract. Dagger passes the model and view to BasePresenter,
 * then injects the error handler, app manager, application and image loader into lateinit fields.
 * It has no request methods, and onDestroy leaves all cleanup to the base class.
 */
package com.dy.njyp.mvp.presenter

import android.app.Application
import com.dy.njyp.mvp.contract.CommonContract
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler

@ActivityScope
class CommonPresenter
@Inject
constructor(model: CommonContract.Model, rootView: CommonContract.View) : BasePresenter<CommonContract.Model, CommonContract.View>(model, rootView) {
    
    @Inject lateinit var mErrorHandler: RxErrorHandler

    @Inject lateinit var mAppManager: AppManager

    @Inject lateinit var mApplication: Application

    @Inject lateinit var mImageLoader: ImageLoader

    override fun onDestroy() {
        super.onDestroy()
    }
}
