/* Stand-in for RxErrorHandler (not served by any registry): only what the app calls. */
package me.jessyan.rxerrorhandler.core;

import android.content.Context;

import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

/** Passes errors to the app's ResponseErrorListener. */
public class RxErrorHandler {
    private final Context mContext;
    private final ResponseErrorListener mListener;

    public RxErrorHandler(Context context, ResponseErrorListener listener) {
        this.mContext = context;
        this.mListener = listener != null ? listener : ResponseErrorListener.EMPTY;
    }

    public void handleError(Throwable t) {
        mListener.handleResponseError(mContext, t);
    }

    public ResponseErrorListener getResponseErrorListener() {
        return mListener;
    }
}
