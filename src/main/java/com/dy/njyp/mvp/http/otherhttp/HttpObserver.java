package com.dy.njyp.mvp.http.otherhttp;

import android.content.Context;
import android.text.TextUtils;

import com.dy.njyp.mvp.http.BaseObserver;
import com.dy.njyp.mvp.http.BaseResponse;
import com.dy.njyp.util.DialogUtils;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.util.ToastUtil;

import java.lang.reflect.Type;

/**
 * Observer typed by the data of the envelope: every reply reaches onHandleResponse, which checks
 * isSuccess itself. Before that the account codes are applied (2002 clears login, 1400 frozen toast,
 * 1401 coin dialog) and other failures show the server message.
 */
public abstract class HttpObserver<T> extends BaseObserver<BaseResponse<T>> {

    public HttpObserver(Context context, Type type) {
        super(context, type);
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        int code = response.getCode();
        String message = response.getMessage();
        if (code == 2002) {
            SPULoginUtil.cleanAll();
        } else if (code == 1400) {
            showMessage(message);
        } else if (code == 1401) {
            DialogUtils.Companion.showCoinNotEnough(context, dialog -> showMessage(message));
        } else if (code != 0) {
            showMessage(message);
        }
        onHandleResponse(response);
    }

    private static void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.INSTANCE.toast(message);
        }
    }

    public abstract void onHandleResponse(BaseResponse<T> response);
}
