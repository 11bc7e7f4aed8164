/*
 * Builds the request parameters for the welcome screen's network calls and passes each map to the
 * UserService Retrofit interface obtained from the repository manager. Each method returns the
 * service's Observable as is, so nothing is sent until a caller subscribes. Every call builds a
 * fresh HashMap, so calls share no state except the stored login read through SPULoginUtil. Where
 * a user id is sent and no user is stored, the id becomes "0". The methods do not depend on each
 * other and can be called in any order.
 */
package com.dy.njyp.mvp.model

import android.app.Application
import android.text.TextUtils
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.common.ChannelHelper
import com.dy.njyp.mvp.contract.WelcomeContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.service.UserService
import com.dy.njyp.mvp.model.entity.AdLocationBean
import com.dy.njyp.mvp.model.entity.InitBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.util.SPULoginUtil
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.umeng.commonsdk.UMConfigure
import io.reactivex.Observable
import java.util.HashMap
import javax.inject.Inject

@ActivityScope
class WelcomeModel  @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), WelcomeContract.Model{

    /**
     * Description: 获取用户信息
     */
    override fun getUserInfo(): Observable<BaseResponse<UserBean>> {
        val map = HashMap<String, String>()
        // getUserInfo() is read twice. The null check guards the second read, so when no user is
        // stored, user_id is "0" rather than a crash.
        map["user_id"] = if (SPULoginUtil.getUserInfo() == null) "0" else SPULoginUtil.getUserInfo().user_id

        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getUserInfo(map)
    }

    /**
     * Description: init配置接口
     */
    override fun init(): Observable<BaseResponse<InitBean>> {

        //请求参数
        val map = HashMap<String, String>()
        map["version"] = "2.8.0"
        // The channel comes from the global ChannelHelper value, not from a parameter, so the
        // caller cannot override it.
        map["channel"] = ChannelHelper.CURRENT_CHANNEL

        return mRepositoryManager.obtainRetrofitService(UserService::class.java).initApi(map)
    }

    override fun videoPretreatment(): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()

        // The map is left empty, so this call adds no parameters of its own.
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).videoPretreatment(map)
    }

    /**
     * Description: 保存渠道激活量接口
     */
    override fun saveChannelNum(channel: String): Observable<BaseResponse<Any>> {
        //请求参数
        val param = HashMap<String, String>()
        // This method and saveChannelNumL build identical maps and differ only in which service
        // method they call. HttpHashUtil.getFixToken treats URLs containing
        // /api/common/saveChannelNumL specially when no access token is stored.
        param["channel"] = channel

        return mRepositoryManager.obtainRetrofitService(UserService::class.java).saveChannelNum(param)
    }

    /**
     * Description: 保存渠道激活量接口(saveChannelNumL)
     */
    override fun saveChannelNumL(channel: String): Observable<BaseResponse<Any>> {
        //请求参数
        val param = HashMap<String, String>()
        param["channel"] = channel

        return mRepositoryManager.obtainRetrofitService(UserService::class.java).saveChannelNumL(param)
    }

    /**
     * Description: 获取广告
     */
    override fun getAd(location: String): Observable<BaseResponse<AdLocationBean>> {
        val param = java.util.HashMap<String, String>()
        param["location"] = "1"//广告类型

        param["user_id"] = if (SPULoginUtil.getUserInfo() == null) "0" else SPULoginUtil.getUserInfo().user_id

        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getAd(param)
    }

    /**
     * Description: 广告统计
     *
     * @param advert_id 广告id
     * @param button 按钮
     */
    override fun advertLog(advert_id: String, button: String): Observable<BaseResponse<Any>> {
        val param = java.util.HashMap<String, String>()
        param["advert_id"] = advert_id
        param["button"] = button

        param["user_id"] = if (SPULoginUtil.getUserInfo() == null) "0" else SPULoginUtil.getUserInfo().user_id
        // The UMeng device id is added only when it is non-empty, so the server sees no device_id
        // key rather than a blank value.
        val deviceId = UMConfigure.getUMIDString(BaseApplication.getMcontext())
        if (!TextUtils.isEmpty(deviceId)) {
            param["device_id"] = deviceId
        }

        return mRepositoryManager.obtainRetrofitService(UserService::class.java).advertLog(param)
    }

    /**
     * Filled by field injection after construction. Reading either lateinit field before injection
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    /**
     * Only delegates to BaseModel. This model holds no resources of its own to release.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

}
