/*
 * Base RxJava 2 observer for API calls. It keeps the Disposable from onSubscribe so unSubscribe
 * can cancel the request later, and it leaves onNext to subclasses. onError logs every failure,
 * but only timeouts, connect or unknown-host failures and HTTP 500 raise a network toast; any
 * other error is just logged.
 */
package com.dy.njyp.mvp.http;

import android.content.Context;

import com.dy.njyp.mvp.http.otherhttp.ApiException;
import com.dy.njyp.util.ToastUtil;
import com.jess.arms.utils.LogUtils;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Plain observer for API calls whose subscriber reads the reply itself (onNext). Transport errors are
 * shown as the usual network toasts; subclasses that override onError decide for themselves.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    /**
     * context and type are stored for subclasses, and nothing in this class reads them.
     */
    protected Context context;
    protected Type type;
    private Disposable mDisposable;

    public BaseObserver(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Kept so that unSubscribe can dispose it. It stays null until the stream is subscribed.
        mDisposable = d;
    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable e) {
        LogUtils.debugInfo("BaseObserver.onError: " + e);
        // Branches are checked in order. For example, an HttpException with code 404 matches none
        // of them and shows no toast.
        if (e instanceof SocketTimeoutException) {
            ToastUtil.INSTANCE.toast(ApiException.SOCKET_TIMEOUT_EXCEPTION);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ToastUtil.INSTANCE.toast(ApiException.CONNECT_EXCEPTION);
        } else if (e instanceof HttpException && ((HttpException) e).code() == 500) {
            ToastUtil.INSTANCE.toast(ApiException.SERVER_ERROR);
        }
    }

    @Override
    public void onComplete() {
    }

    public void unSubscribe() {
        // Does nothing before onSubscribe or once the stream is disposed, so repeated calls have
        // no further effect.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
