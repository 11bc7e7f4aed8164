package com.dy.njyp.mvp.http;

import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.mvp.model.entity.UserBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Filters every API reply before the caller sees it: the request runs on the io scheduler and is delivered
 * on the main thread, and the account-wide codes are applied to the stored login state whoever subscribes
 * (2002 token invalid: login data cleared; 1400 account frozen: stored user marked frozen, user_status 2).
 * The reply itself is passed on unchanged, so observers still read code and message.
 */
public class ModelFilteredFactory {

    public static <T> Observable<T> compose(Observable<T> observable) {
        return observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ModelFilteredFactory::filter);
    }

    private static void filter(Object reply) {
        if (!(reply instanceof BaseResponse)) {
            return;
        }
        int code = ((BaseResponse<?>) reply).getCode();
        if (code == 2002) {
            if (SPULoginUtil.getUserInfo() != null || !SPULoginUtil.getAccesstoken().isEmpty()) {
                SPULoginUtil.cleanAll();
            }
        } else if (code == 1400) {
            UserBean user = SPULoginUtil.getUserInfo();
            if (user != null && user.getUser_status() != 2) {
                user.setUser_status(2);
                SPULoginUtil.setUserInfo(user);
            }
        }
    }
}
