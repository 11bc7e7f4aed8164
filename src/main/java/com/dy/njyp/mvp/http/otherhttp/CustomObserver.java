package com.dy.njyp.mvp.http.otherhttp;

import android.content.Context;

import java.lang.reflect.Type;

/**
 * Callbackbserver whose success hook is named onSuccess: it runs only for code 0 replies; the account
 * codes and error toasts are handled as in Callbackbserver.
 */
public abstract class CustomObserver<T> extends Callbackbserver<T> {

    public CustomObserver(Context context, Type type) {
        super(context, type);
    }

    public CustomObserver(Context context, Type type, Boolean isToast) {
        super(context, type, isToast);
    }

    @Override
    protected void success(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T response);
}
