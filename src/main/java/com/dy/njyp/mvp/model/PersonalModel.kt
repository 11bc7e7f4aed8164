/*
 * Reads and updates a user's profile by building a String-to-String parameter map and passing it
 * to the UserService Retrofit interface taken from the repository manager, returning the
 * Observable for the caller to subscribe to. getUserInfo sends only the user id. The UserBean
 * overload of editUserInfo copies each non-null, non-empty string field and each non-zero int
 * field under its server key, so blank fields are left out of the request rather than sent empty.
 * The key/value overload sends a single pair. No state is shared between calls, since each call
 * builds its own map.
 */
package com.dy.njyp.mvp.model

import android.app.Application
import com.dy.njyp.mvp.contract.PersonalContract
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
 * 个人中心
 */
@ActivityScope
class PersonalModel
/**
 * Dagger constructor injection; the manager goes to BaseModel, which exposes it as
 * mRepositoryManager for every request below.
 */
@Inject
constructor(repositoryManager: IRepositoryManager) :
        BaseModel(repositoryManager), PersonalContract.Model {

    // Field-injected after construction; reading a lateinit field before injection throws
    // UninitializedPropertyAccessException.
    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    // The uid goes out unchecked under "user_id", so an empty string is still sent.
    override fun getUserInfo(uid: String): Observable<BaseResponse<UserBean>> {
        val params = HashMap<String, String>()
        params["user_id"] = uid
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getUserInfo(params)
    }

    // Example: nick_name "Tom", avatar "", gender 0 and identify 2 give params {nick_name=Tom,
    // identify=2}; the empty avatar and the zero gender are dropped.
    override fun editUserInfo(userInfo: UserBean): Observable<BaseResponse<Any>> {
        val params = HashMap<String, String>()
        userInfo.nick_name?.let {
            if (it.isNotEmpty()) {
                params["nick_name"] = it
            }
        }
        userInfo.avatar?.let {
            if (it.isNotEmpty()) {
                params["avatar"] = it
            }
        }
        // Zero counts as "not set", so this overload can never send gender 0.
        if (userInfo.gender != 0) {
            params["gender"] = userInfo.gender.toString()
        }
        userInfo.signature?.let {
            if (it.isNotEmpty()) {
                params["signature"] = it
            }
        }
        userInfo.signature?.let {
            if (it.isNotEmpty()) {
                params["signature"] = it
            }
        }
        userInfo.province?.let {
            if (it.isNotEmpty()) {
                params["province"] = it
            }
        }
        userInfo.city?.let {
            if (it.isNotEmpty()) {
                params["city"] = it
            }
        }
        if (userInfo.identify != 0) {
            params["identify"] = userInfo.identify.toString()
        }

        // The property names differ from the server keys: applicationStr is sent as "application"
        // and teachStr as "tech".
        userInfo.applicationStr?.let {
            if (it.isNotEmpty()) {
                params["application"] = it
            }
        }

        userInfo.teachStr?.let {
            if (it.isNotEmpty()) {
                params["tech"] = it
            }
        }

        userInfo.company?.let {
            if (it.isNotEmpty()) {
                params["company"] = it
            }
        }
        userInfo.job?.let {
            if (it.isNotEmpty()) {
                params["job"] = it
            }
        }

        userInfo.school?.let {
            if (it.isNotEmpty()) {
                params["school"] = it
            }
        }

        userInfo.major?.let {
            if (it.isNotEmpty()) {
                params["major"] = it
            }
        }

        // A job_id of "0" is skipped like an empty one.
        userInfo.job_id?.let {
            if (it.isNotEmpty() && it != "0") {
                params["job_id"] = it
            }
        }

        userInfo.job_status?.let {
            if (it.isNotEmpty()) {
                params["job_status"] = it
            }
        }

        userInfo.company_status?.let {
            if (it.isNotEmpty()) {
                params["company_status"] = it
            }
        }

        userInfo.school_status?.let {
            if (it.isNotEmpty()) {
                params["school_status"] = it
            }
        }
        userInfo.major_status?.let {
            if (it.isNotEmpty()) {
                params["major_status"] = it
            }
        }

        // If every field is blank the map is empty, but the request is still made.
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).editUserInfoApi(params)
    }

    // If key or value is empty, nothing is added and the request goes out with an empty map.
    override fun editUserInfo(key: String, value: String): Observable<BaseResponse<Any>> {
        val params = HashMap<String, String>()

        if (key.isNotEmpty() && value.isNotEmpty()) {
            params[key] = value
        }

        return mRepositoryManager.obtainRetrofitService(UserService::class.java).editUserInfoApi(params)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
