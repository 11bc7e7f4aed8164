package com.dy.njyp.mvp.http.applyoptions;

import android.util.Log;

import com.dy.njyp.BuildConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each request (method, url, headers) and its reply (code, time, body up to 4 KB) in debug builds
 * only; release builds pass requests through untouched.
 */
public class LogInterceptor implements Interceptor {
    private static final String TAG = "HttpLog";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!BuildConfig.DEBUG) {
            return chain.proceed(request);
        }
        long start = System.nanoTime();
        Log.d(TAG, "--> " + request.method() + " " + request.url() + "\n" + request.headers());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(TAG, "<-- FAILED " + request.url() + ": " + e);
            throw e;
        }
        long ms = (System.nanoTime() - start) / 1000000L;
        ResponseBody peek = response.peekBody(4096);
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + ms + "ms)\n" + peek.string());
        return response;
    }
}
