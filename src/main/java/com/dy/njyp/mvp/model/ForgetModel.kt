/*
 * Sends an account, verification code and area number to the service's checkPhoneEmail call and
 * returns the typed result. The request goes through ModelFilteredFactory.compose and is cast back
 * to Observable<BaseResponse<ForgetBean>>. The service reference is a public var read at each
 * call, so a replacement assigned after construction is used by later requests.
 */
package com.dy.njyp.mvp.model

import android.app.Application

import com.dy.njyp.mvp.contract.ForgetContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.ModelFilteredFactory
import com.dy.njyp.mvp.http.otherhttp.ApiManager
import com.dy.njyp.mvp.model.entity.ForgetBean
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class ForgetModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), ForgetContract.Model {

    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application
    var dailyService = ApiManager.getInstence().getDailyService()


    override fun checkPhoneEmail(account: String, code: String, area_num: String): Observable<BaseResponse<ForgetBean>> {
        val params = HashMap<String, String>()
        params.put("account", account)
        // The code parameter is sent under the key sms_code, not "code".
        params.put("sms_code", code)
        params.put("area_num", area_num)
        // The cast restores the generic type that ForgetContract.Model requires for the composed
        // Observable.
        return ModelFilteredFactory.compose(dailyService.checkPhoneEmail(params)) as Observable<BaseResponse<ForgetBean>>
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
