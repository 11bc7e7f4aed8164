/*
 * Sends a phone-rebinding request. bind puts the mobile number, SMS code and area number into a
 * map, passes the dailyService.modifyPhone call through ModelFilteredFactory.compose, and returns
 * the result as a BaseResponse observable.
 */
package com.dy.njyp.mvp.model

import android.app.Application
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.ModelFilteredFactory
import com.dy.njyp.mvp.http.otherhttp.ApiManager
import com.dy.njyp.mvp.presenter.BindContract
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import io.reactivex.Observable
import java.util.HashMap
import javax.inject.Inject

@ActivityScope
class BindModel
@Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), BindContract.Model {

    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application
    // Read once from the ApiManager singleton when the model is constructed, not through the
    // repository manager.
    var dailyService = ApiManager.getInstence().dailyService;
    override fun bind(mobile: String, code: String, area_num: String): Observable<BaseResponse<Any>> {
        var params= HashMap<String,String>()
        params.put("mobile",mobile)
        params.put("sms_code",code)
        params.put("area_num",area_num)
        // The generic cast is unchecked at runtime; it only sets the static type.
        return ModelFilteredFactory.compose(dailyService.modifyPhone(params)) as Observable<BaseResponse<Any>>
    }
    override fun onDestroy() {
        super.onDestroy()

    }
}
