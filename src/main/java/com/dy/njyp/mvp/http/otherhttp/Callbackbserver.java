/*
 * A base RxJava Observer that turns the server's response envelope and transport errors into
 * toasts, login-state changes and calls to overridable hooks. onNext reads BaseResponse codes and
 * hands only code 0 to the abstract success method. onError always calls error first and then maps
 * failure types to messages from ApiException. The Disposable saved in onSubscribe lets
 * unSubscribe, and onCancelProgress through it, stop the stream.
 */
package com.dy.njyp.mvp.http.otherhttp;

import android.content.Context;
import android.os.NetworkOnMainThreadException;
import com.google.gson.stream.MalformedJsonException;

import com.blankj.utilcode.util.GsonUtils;
import com.dy.njyp.mvp.http.BaseResponse;
import com.dy.njyp.util.DialogUtils;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.util.ToastUtil;
import com.jess.arms.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.HttpException;

public abstract class Callbackbserver<T> implements Observer<T>, ProgressCancelListener {
    private Context context;
    /**
     * In onNext this flag decides whether an unhandled code is toasted directly or only passed to
     * the toast hooks. It must not be null, because it is unboxed there.
     */
    private Boolean isToast = true;
    private Type type;
    private Disposable mDisposable;


    public Callbackbserver(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    public Callbackbserver(Context context, Type type, Boolean isToast) {
        this.context = context;
        this.type = type;
        this.isToast = isToast;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.mDisposable = d;
    }

    @Override
    public void onNext(T t) {
        LogUtils.debugInfo("-----t="+GsonUtils.toJson(t));
        // Responses are ignored entirely when type is null or the value is not a BaseResponse, so
        // success is never called for them.
        if (type != null && t instanceof BaseResponse) {
            int code = ((BaseResponse) t).getCode();
            String message = ((BaseResponse) t).getMessage();
            // Code 2002 clears stored login data. Code 1400 shows the message and sets the stored
            // user's status to 2 when user info exists. Code 1401 opens the coin dialog, whose
            // callback calls toast(message).
            if (code == 2002) {
                SPULoginUtil.cleanAll();

            }  else if (code == 1400) {
                    ToastUtil.INSTANCE.toast(message);
                if (SPULoginUtil.getUserInfo() != null)
                    SPULoginUtil.getUserInfo().setUser_status(2);
            } else if (code == 0) {
                success(t);
            } else if (code == 1401) {
                DialogUtils.Companion.showCoinNotEnough(context,(dialog) -> {
                    toast(message);
                });
            } else {
                LogUtils.debugInfo("code=" + code + "---message=" + message);
                // When isToast is true, the message is toasted and fail runs. Otherwise nothing is
                // shown here, and both toast hooks receive the message, the second one with the
                // code as well.
                if (isToast) {
                    ToastUtil.INSTANCE.toast(message);
                    fail();
                } else {
                    toast(message);
                    toast(message,code);
                }

            }
        }
    }

    @Override
    public void onError(Throwable e) {
        this.error();
        // Each cause is checked in turn, so two matching causes give two toasts; causes of any
        // other type are skipped.
        if (e instanceof CompositeException) {
            List<Throwable> excepts = ((CompositeException) e).getExceptions();
            for (Throwable cause : excepts) {
                if (cause instanceof SocketTimeoutException) {
                    ToastUtil.INSTANCE.toast(ApiException.SOCKET_TIMEOUT_EXCEPTION);
                } else if (cause instanceof ConnectException) {
                    ToastUtil.INSTANCE.toast(ApiException.CONNECT_EXCEPTION);
                } else if (cause instanceof UnknownHostException) {
                    ToastUtil.INSTANCE.toast(ApiException.CONNECT_EXCEPTION);
                } else if(cause instanceof MalformedJsonException){
                    ToastUtil.INSTANCE.toast(ApiException.MALFORMED_JSON_EXCEPTION);
                } else if(cause instanceof NetworkOnMainThreadException){
                    ToastUtil.INSTANCE.toast(ApiException.MALFORMED_JSON_EXCEPTION);
                }
            }

        } else if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            LogUtils.debugInfo("HttpException----code="+code);
            // Codes 401 and 4003 are silent, 500 shows SERVER_ERROR and 422 calls nofocuson. Other
            // HTTP codes, and errors that are neither composite nor HttpException, produce nothing
            // beyond the error hook.
            if (code == 401||code == 4003) {
                // these codes are deliberately not shown to the user
            } else if (code == 500) {
                ToastUtil.INSTANCE.toast(ApiException.SERVER_ERROR);
            }else if (code == 422) {
               nofocuson();
            }

        }
    }

    @Override
    public void onCancelProgress() {
        unSubscribe();
    }

    @Override
    public void onComplete() {

    }

    protected abstract void success(T t);

    /**
     * This hook and the ones below do nothing unless a subclass overrides them.
     */
    public void fail() {

    }

    public void toast(String message) {

    }
    public void toast(String message,int code) {

    }

    public void nofocuson() {

    }

    public void error(){

    }

    /**
     * Checking isDisposed first makes repeated calls harmless, and before onSubscribe has run
     * mDisposable is null, so nothing happens.
     */
    public void unSubscribe(){
        if (mDisposable != null && !mDisposable.isDisposed()){
             mDisposable.dispose();
        }
    }
}
