/*
 * Presenter for the settings screen, built by Dagger with its model and view; it holds the
 * injected error handler, app manager, application and image loader but makes no requests of its
 * own.
 */
package com.dy.njyp.mvp.presenter

import android.app.Application
import com.dy.njyp.mvp.contract.SetContract
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import javax.inject.Inject

@ActivityScope
class SetPresenter @Inject constructor(model: SetContract.Model, rootView: SetContract.View) : BasePresenter<SetContract.Model, SetContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mApplication: Application
    @Inject
    lateinit var mImageLoader: ImageLoader

    /**
     * Adds nothing and only hands teardown to the base presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
