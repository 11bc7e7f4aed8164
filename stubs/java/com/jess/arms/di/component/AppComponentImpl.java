/* Stand-in for MVPArms (not served by any registry): only what the app calls. */
package com.jess.arms.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.integration.RepositoryManager;

import java.util.concurrent.TimeUnit;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hand-written AppComponent: each object is made once, on first use. The Retrofit behind the
 * repository manager uses the configured base URL, an OkHttpClient with the configured
 * interceptors (10 s timeouts), RxJava2CallAdapterFactory and GsonConverterFactory with the app's
 * Gson; the config's OkHttp/Retrofit hooks run last.
 */
public class AppComponentImpl implements AppComponent {
    private final Application mApplication;
    private final GlobalConfigModule mConfig;
    private Gson mGson;
    private IRepositoryManager mRepositoryManager;
    private RxErrorHandler mRxErrorHandler;
    private ImageLoader mImageLoader;

    public AppComponentImpl(Application application, GlobalConfigModule config) {
        this.mApplication = application;
        this.mConfig = config;
    }

    @Override
    public Application application() {
        return mApplication;
    }

    @Override
    public synchronized Gson gson() {
        if (mGson == null) {
            GsonBuilder builder = new GsonBuilder();
            if (mConfig.getGsonConfiguration() != null) {
                mConfig.getGsonConfiguration().configGson(mApplication, builder);
            }
            mGson = builder.create();
        }
        return mGson;
    }

    @Override
    public synchronized IRepositoryManager repositoryManager() {
        if (mRepositoryManager == null) {
            mRepositoryManager = new RepositoryManager(mApplication, buildRetrofit());
        }
        return mRepositoryManager;
    }

    @Override
    public synchronized RxErrorHandler rxErrorHandler() {
        if (mRxErrorHandler == null) {
            mRxErrorHandler = new RxErrorHandler(mApplication, mConfig.getResponseErrorListener());
        }
        return mRxErrorHandler;
    }

    @Override
    public synchronized ImageLoader imageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader();
        }
        return mImageLoader;
    }

    @Override
    public AppManager appManager() {
        return AppManager.getAppManager();
    }

    private Retrofit buildRetrofit() {
        // Unlike MVPArms, whose client also carries its own request-logging network interceptor,
        // this stub's client holds only the interceptors from the config.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        for (Interceptor interceptor : mConfig.getInterceptors()) {
            client.addInterceptor(interceptor);
        }
        if (mConfig.getOkhttpConfiguration() != null) {
            mConfig.getOkhttpConfiguration().configOkhttp(mApplication, client);
        }
        Retrofit.Builder retrofit = new Retrofit.Builder()
                .baseUrl(mConfig.getBaseUrl())
                .client(client.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson()));
        if (mConfig.getRetrofitConfiguration() != null) {
            mConfig.getRetrofitConfiguration().configRetrofit(mApplication, retrofit);
        }
        return retrofit.build();
    }
}
