/*
 * Implements LoginContract.Model by sending login and startup requests through one static
 * UserService, obtained from ApiManager when the class loads. Each request method builds a new
 * string map of parameters and calls the matching service method. It passes the resulting
 * Observable through ModelFilteredFactory.compose before returning it. The password, SMS-code and
 * OAuth sign-in methods also add a device ID when UMConfigure.getUMIDString returns a non-empty
 * one. The injected Gson and Application fields are assigned after construction and cleared in
 * onDestroy.
 */
package com.dy.njyp.mvp.model;

import android.app.Application;
import android.text.TextUtils;

import com.dy.njyp.application.BaseApplication;
import com.dy.njyp.mvp.contract.LoginContract;
import com.dy.njyp.mvp.http.BaseResponse;
import com.dy.njyp.mvp.http.ModelFilteredFactory;
import com.dy.njyp.mvp.http.otherhttp.ApiManager;
import com.dy.njyp.mvp.http.service.UserService;
import com.dy.njyp.mvp.model.entity.InitBean;
import com.dy.njyp.mvp.model.entity.UserBean;
import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.jess.arms.utils.LogUtils;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@ActivityScope
public class LoginModel extends BaseModel implements LoginContract.Model {
    /**
     * Static, so every LoginModel instance shares this one service, and it is fetched once at
     * class initialization, not per request.
     */
    private static UserService dailyService = ApiManager.getInstence().getDailyService();

    @Inject
    Gson mGson;
    @Inject
    Application mApplication;

    @Inject
    public LoginModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * Clears the injected references after the base cleanup; none of the request methods below
     * read mGson or mApplication, since they go through the static service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mGson = null;
        this.mApplication = null;
    }

    @Override
    public Observable<BaseResponse<UserBean>> callback(String mobile) {
        return null;
    }

    @Override
    public Observable<BaseResponse<UserBean>> fastLogin(String jpushToken) {
        Map<String, String> map = new HashMap<>();
        map.put("jpush_token", jpushToken);
        return ModelFilteredFactory.compose(dailyService.fastLogin(map));
    }

    @Override
    public Observable<BaseResponse<UserBean>> login(String mobile, String pwd) {
        Map<String, String> map = new HashMap<>();
        map.put("account", mobile);
        map.put("password", pwd);
        // The device ID is added only when it is non-empty, so if it is null or empty the request
        // carries just account and password.
        String deviceID = UMConfigure.getUMIDString(BaseApplication.getMcontext());
        if (!TextUtils.isEmpty(deviceID)) {
            map.put("device_id", deviceID);
            LogUtils.debugInfo("设备ID:" + map.get("device_id"));
        }
        return ModelFilteredFactory.compose(dailyService.login(map));
    }

    @Override
    public Observable<BaseResponse<UserBean>> mobileLogin(String mobile, String code, String area_num) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("sms_code", code);
        map.put("area_num", area_num);
        String deviceID = UMConfigure.getUMIDString(BaseApplication.getMcontext());
        if (!TextUtils.isEmpty(deviceID)) {
            map.put("device_id", deviceID);
            LogUtils.debugInfo("设备ID:" + map.get("device_id"));
        }
        return ModelFilteredFactory.compose(dailyService.mobileLogin(map));
    }

    @Override
    public Observable<BaseResponse<UserBean>> oauthLogin(String code, String uid, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("uid", uid);
        map.put("type", type);
        String deviceID = UMConfigure.getUMIDString(BaseApplication.getMcontext());
        if (!TextUtils.isEmpty(deviceID)) {
            map.put("device_id", deviceID);
            LogUtils.debugInfo("设备ID:" + map.get("device_id"));
        }
        return ModelFilteredFactory.compose(dailyService.oauthLogin(map));
    }

    @Override
    public Observable<BaseResponse<Object>> saveChannelNumL(String channel) {
        // Builds the same single-key channel map as saveChannelNum; only the service method it is
        // sent to differs.
        Map<String, String> map = new HashMap<>();
        map.put("channel", channel);
        return ModelFilteredFactory.compose(dailyService.saveChannelNumL(map));
    }

    @Override
    public Observable<BaseResponse<InitBean>> init() {
        Map<String, String> map = new HashMap<>();
        // The version sent to the server is this fixed literal, not a value read at runtime, so it
        // changes only when this line is edited.
        map.put("version", "2.5.2");
        return ModelFilteredFactory.compose(dailyService.initApi(map));
    }

    @Override
    public Observable<BaseResponse<Object>> saveChannelNum(String channel) {
        Map<String, String> map = new HashMap<>();
        map.put("channel", channel);
        return ModelFilteredFactory.compose(dailyService.saveChannelNum(map));
    }

    @Override
    public Observable<BaseResponse<UserBean>> getUserInfo() {
        return null;
    }

}
