package com.dy.njyp.mvp.contract;

import com.dy.njyp.mvp.http.BaseResponse;
import com.dy.njyp.mvp.model.entity.InitBean;
import com.dy.njyp.mvp.model.entity.UserBean;
import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import io.reactivex.Observable;

/**
 * Declares the login screen's contract. Each Model call returns an RxJava Observable wrapping a
 * BaseResponse, and the View exposes callbacks for login success, user info, third-party login and
 * bind, init data, and an untyped object result.
 */
public interface LoginContract {
    //对于经常使用的关于UI的方法可以定义到IView中,如显示隐藏进度条,和显示文字消息
    interface View extends IView {

        //显示登录成功
        void onSuccessLogin(UserBean userBean);

        void getUserInfo(UserBean userBean);

        void onThirdLogin();

        void onThirdBind();

        void ontuiKit(Object object);

        void onInit(InitBean initBean);

    }

    //使用IModel接口,记得加上继承,不要忘了
    interface Model extends IModel {

        Observable<BaseResponse<UserBean>> login(String phone, String pwd);

        /**
         * Logs in with only a push token and takes no phone or password.
         */
        Observable<BaseResponse<UserBean>> fastLogin(String jpushToken);

        /**
         * Phone login with an SMS code and an area number.
         */
        Observable<BaseResponse<UserBean>> mobileLogin(String phone, String smsCode, String areaNum);

        /**
         * Third-party login keyed by access code, uid and provider type.
         */
        Observable<BaseResponse<UserBean>> oauthLogin(String code, String uid, String type);

        Observable<BaseResponse<UserBean>> getUserInfo();

        Observable<BaseResponse<InitBean>> init();

        /**
         * Two separate channel-number saves that differ only in their parameter, each returning an
         * untyped response body.
         */
        Observable<BaseResponse<Object>> saveChannelNum(String channelNumM);

        Observable<BaseResponse<Object>> saveChannelNumL(String channelNumL);

        /**
         * Exchanges a single code for a UserBean.
         */
        Observable<BaseResponse<UserBean>> callback(String code);

    }
}
