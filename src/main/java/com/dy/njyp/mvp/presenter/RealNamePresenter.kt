/*
 * Presenter for the real-name screen that holds only its model, view and injected collaborators.
 * It starts no requests, and its onDestroy just calls the base teardown.
 */
package com.dy.njyp.mvp.presenter

import android.app.Application

import com.dy.njyp.mvp.contract.RealNameContract
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler

@ActivityScope
class RealNamePresenter @Inject constructor(model: RealNameContract.Model, rootView: RealNameContract.View)
    : BasePresenter<RealNameContract.Model, RealNameContract.View>(model, rootView) {

    /**
     * Injected after construction, like the other lateinit fields, and not read anywhere in this
     * class.
     */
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

}
