/*
 * Fetches official talk entries as a paged list of ReleaseBean. getTalkOfficial puts the caller's
 * limit and id into a map, adds a fixed source value and passes the map to UserService from the
 * repository manager. It returns the Observable without subscribing.
 */
package com.dy.njyp.mvp.model

import android.app.Application
import com.dy.njyp.mvp.contract.ReleaseContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.service.UserService
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import io.reactivex.Observable
import java.util.HashMap
import javax.inject.Inject

/**
 * 发布动态
 */
@ActivityScope
class ReleaseModel
@Inject
constructor(repositoryManager: IRepositoryManager) :
        BaseModel(repositoryManager), ReleaseContract.Model {

    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    override fun getTalkOfficial(limit: String, id: String): Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>> {
        val params = HashMap<String, String>()
        params["limit"] = limit
        params["id"] = id
        // Every call sends source "2". The limit and id values above pass through unchecked, so
        // empty strings are sent as they are.
        params["source"] = "2"

        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getTalkOfficial(params)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
