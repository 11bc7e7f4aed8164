/*
 * Presenter for the collection screen. Dagger builds it once per activity scope with its model and
 * view, then fills four lateinit fields. It defines no requests of its own, and onDestroy only
 * runs BasePresenter's teardown.
 */
package com.dy.njyp.mvp.presenter

import android.app.Application
import com.dy.njyp.mvp.contract.CollectionContract
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler

@ActivityScope
class CollectionPresenter
@Inject
constructor(model: CollectionContract.Model, rootView: CollectionContract.View) : BasePresenter<CollectionContract.Model, CollectionContract.View>(model, rootView) {
    
    // Injected after construction, so it cannot be used inside the constructor.
    @Inject lateinit var mErrorHandler: RxErrorHandler

    @Inject lateinit var mAppManager: AppManager

    @Inject lateinit var mApplication: Application

    @Inject lateinit var mImageLoader: ImageLoader

    override fun onDestroy() {
        super.onDestroy()
    }
}
