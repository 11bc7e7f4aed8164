/*
 * Fetches paged user lists (the accounts a user follows, and that user's fans) through the service
 * that ApiManager supplies. That service is fetched once, when the model is built, not from the
 * repository manager. Both methods pack the same three keys into a string map, send the service
 * call through ModelFilteredFactory.compose, and cast the result back to the typed Observable that
 * FansContract.Model declares. The Gson and Application fields are injected after construction, so
 * no property initializer may read them.
 */
package com.dy.njyp.mvp.model

import android.app.Application

import com.dy.njyp.mvp.contract.FansContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.ModelFilteredFactory
import com.dy.njyp.mvp.http.otherhttp.ApiManager
import com.dy.njyp.mvp.http.service.UserService
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class FansModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), FansContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    private val dailyService: UserService = ApiManager.getInstence().getDailyService()

    override fun getFollowListByUserId(user_id: String, id: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<UserBean>>> {
        val map = HashMap<String, String>()
        map["user_id"] = user_id
        // id and limit go out as decimal text. For example, user_id "7", id 0 and limit 20 give
        // {user_id=7, id=0, limit=20}.
        map["id"] = "$id"
        map["limit"] = "$limit"
        return ModelFilteredFactory.compose(dailyService.getListByUserId(map)) as Observable<BaseResponse<ApiReturnResultBean<UserBean>>>
    }

    override fun getFansListByUserId(user_id: String, id: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<UserBean>>> {
        val map = HashMap<String, String>()
        map["user_id"] = user_id
        map["id"] = "$id"
        map["limit"] = "$limit"
        // This uses the same map shape as getFollowListByUserId. Only the service method differs.
        return ModelFilteredFactory.compose(dailyService.getFansByUserId(map)) as Observable<BaseResponse<ApiReturnResultBean<UserBean>>>
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
