/*
 * Loads one user's profile for an activity-scoped screen. getUserInfo wraps the uid in a map under
 * "user_id", asks the UserService obtained from the repository manager, and returns an Observable
 * of UserBean. It builds the same request as PersonalModel.getUserInfo.
 */
package com.dy.njyp.mvp.model

import android.app.Application
import com.dy.njyp.mvp.contract.UserHomeContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.service.UserService
import com.dy.njyp.mvp.model.entity.UserBean
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import io.reactivex.Observable
import java.util.HashMap
import javax.inject.Inject

/**
 * 用户界面
 */
@ActivityScope
class UserHomeModel
@Inject
constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager), UserHomeContract.Model {

    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    // Each call builds a fresh map; the uid is not checked, so an empty id is still sent.
    override fun getUserInfo(uid: String): Observable<BaseResponse<UserBean>> {
        val params = HashMap<String, String>()
        params["user_id"] = uid
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getUserInfo(params)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

}
