package com.dy.njyp.mvp.http.applyoptions;

import com.dy.njyp.mvp.model.api.HttpHashUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the common headers to every request (Authorization token, timestamp, sign, platform, model,
 * version, markId), built by HttpHashUtil from the request's own parameters.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(HttpHashUtil.INSTANCE.getCommonRequest(chain.request()));
    }
}
