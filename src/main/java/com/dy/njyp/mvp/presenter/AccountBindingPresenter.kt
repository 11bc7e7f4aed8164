/*
 * Presenter for the account-binding screen. Dagger builds it once per activity scope with its
 * model and view, then fills four lateinit fields. It starts no requests, and onDestroy only runs
 * BasePresenter's teardown.
 */
package com.dy.njyp.mvp.presenter

import android.app.Application
import com.dy.njyp.mvp.contract.AccountBindingContract
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler

@ActivityScope
class AccountBindingPresenter
@Inject
constructor(model: AccountBindingContract.Model, rootView: AccountBindingContract.View) : BasePresenter<AccountBindingContract.Model, AccountBindingContract.View>(model, rootView) {
    
    // Dagger sets this after the constructor runs, so reading it before injection throws
    // UninitializedPropertyAccessException.
    @Inject lateinit var mErrorHandler: RxErrorHandler

    @Inject lateinit var mAppManager: AppManager

    @Inject lateinit var mApplication: Application

    @Inject lateinit var mImageLoader: ImageLoader

    override fun onDestroy() {
        super.onDestroy()
    }
}
