/* Stand-in for RxErrorHandler (not served by any registry): only what the app calls. */
package me.jessyan.rxerrorhandler.handler.listener;

import android.content.Context;
import android.util.Log;

/** Receives every error that reaches an ErrorHandleSubscriber. */
public interface ResponseErrorListener {

    /** The default: logs the error. */
    ResponseErrorListener EMPTY = new ResponseErrorListener() {
        @Override
        public void handleResponseError(Context context, Throwable t) {
            Log.w("RxErrorHandler", "unhandled error: " + t, t);
        }
    };

    void handleResponseError(Context context, Throwable t);
}
