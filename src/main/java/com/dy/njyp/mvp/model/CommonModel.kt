/*
 * Activity-scoped model for the common contract that holds injected Gson and Application and a
 * dailyService taken from the ApiManager singleton.
 */
package com.dy.njyp.mvp.model

import android.app.Application
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.ApiManager
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class CommonModel
@Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), CommonContract.Model {

    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application
    // Initialized once per model instance, when the constructor runs.
    var dailyService = ApiManager.getInstence().dailyService;

    override fun onCommon(): Observable<BaseResponse<Any>> {
        TODO("Not yet implemented")
    }

    // Only delegates to BaseModel; put any extra cleanup after the super call.
    override fun onDestroy() {
        super.onDestroy()

    }
}
