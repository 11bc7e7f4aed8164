/*
 * Mine-screen presenter scoped to its fragment. It holds the four injected shared objects, which
 * are filled after construction, and starts no work. onDestroy defers fully to the base class, so
 * new requests added here must also be released here.
 */
package com.dy.njyp.mvp.presenter

import android.app.Application
import com.dy.njyp.mvp.contract.MineContract
import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import javax.inject.Inject

/**
 * 我的：契约里没有请求方法，页面的数据都走 RetrofitRequest，这里只持有注入的公共对象
 */
@FragmentScope
class MinePresenter @Inject constructor(model: MineContract.Model, rootView: MineContract.View) :
    BasePresenter<MineContract.Model, MineContract.View>(model, rootView) {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mAppManager: AppManager

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mImageLoader: ImageLoader

    /**
     * Base cleanup is all that runs, since this presenter owns no subscriptions.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
