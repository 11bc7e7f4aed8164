/*
 * Presenter for the search screen, scoped with FragmentScope rather than ActivityScope like the
 * others. It keeps only injected collaborators and starts no requests.
 */
package com.dy.njyp.mvp.presenter

import android.app.Application

import com.dy.njyp.mvp.contract.SearchContract
import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler

@FragmentScope
class SearchPresenter @Inject constructor(model: SearchContract.Model, rootView: SearchContract.View)
    : BasePresenter<SearchContract.Model, SearchContract.View>(model, rootView) {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mAppManager: AppManager

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mImageLoader: ImageLoader



    /**
     * Empty; it declares no shared state.
     */
    companion object {}

    /**
     * Only calls BasePresenter's teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

}
