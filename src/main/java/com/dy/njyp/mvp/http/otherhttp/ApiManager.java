/*
 * Builds Retrofit service proxies for two base URLs on an OkHttp client that adds headers and
 * logging and checks certificates against the platform defaults. Callers get the shared instance
 * from getInstence and then ask for UserService or VideoService. Each getter rebuilds the client
 * and Retrofit, stores the result in the shared retrofit field, and creates its proxy only on
 * first use. Failures while building the TLS pieces are printed and become null values instead of
 * exceptions.
 */
package com.dy.njyp.mvp.http.otherhttp;

import com.dy.njyp.mvp.http.applyoptions.HeaderInterceptor;
import com.dy.njyp.mvp.http.applyoptions.LogInterceptor;
import com.dy.njyp.mvp.http.service.UserService;
import com.dy.njyp.mvp.http.service.VideoService;
import com.dy.njyp.mvp.model.api.Api;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {
    private Retrofit retrofit;
    private UserService mDailyApi;
    private static ApiManager sApiManager;
    private VideoService mVideoApi;

    /**
     * The check, the lock on the class and the second check mean that a thread which waited on the
     * lock sees the instance the first thread made and does not create another.
     */
    public static ApiManager getInstence(){
        if (sApiManager == null){
            synchronized (ApiManager.class){
                if (sApiManager == null){
                    sApiManager = new ApiManager();
                }
            }
        }

        return sApiManager;
    }

    /**
     * Returns null if anything in the builder chain throws, for example a GeneralSecurityException
     * from defaultTrustManager; initRetrofit passes that result on without checking it.
     */
    public OkHttpClient generiClient() {
        OkHttpClient okHttpClient = null;
        try {
            // The connect timeout is 10 s, and the read and write timeouts are 100 s each.
            // LogInterceptor is added after HeaderInterceptor, so OkHttp calls it later in the
            // application interceptor chain.
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new HeaderInterceptor())
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(100000, TimeUnit.MILLISECONDS)
                    .writeTimeout(100000, TimeUnit.MILLISECONDS)
                    .sslSocketFactory(createSSLSocketFactory(),defaultTrustManager())
                    .addInterceptor(new LogInterceptor())
                    .build();
        }catch (Exception e){
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return okHttpClient;
    }

    /**
     * Creates a TLS context whose single trust manager is the platform default X509 one, so server
     * certificates are checked against the system store. On any failure the exception is printed
     * and null is returned.
     */
    private static SSLSocketFactory createSSLSocketFactory() {

        SSLSocketFactory ssfFactory = null;

        try {

            SSLContext sc = SSLContext.getInstance("TLS");

            sc.init(null, new TrustManager[]{defaultTrustManager()}, new SecureRandom());

            ssfFactory = sc.getSocketFactory();

        } catch (Exception e) {

            e.printStackTrace();

        }

        return ssfFactory;

    }

    /**
     * Initialising the factory with a null KeyStore selects the system default trust anchors. The
     * first X509TrustManager found is returned, and if there is none an IllegalStateException is
     * thrown.
     */
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }
    private Retrofit initRetrofit(String url) {

        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(generiClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }

    /**
     * Every call builds a new client and Retrofit for Api.APP_DOMAIN and overwrites retrofit. The
     * proxy is cached in mDailyApi, though, so it stays bound to the Retrofit from the first call.
     * getVideoService works the same way with Api.APP_VIDEO_DOMAIN.
     */
    public UserService getDailyService() {
        retrofit = initRetrofit(Api.APP_DOMAIN);

        if (mDailyApi == null) {
            mDailyApi = retrofit.create(UserService.class);
        }
        return mDailyApi;
    }

    public VideoService getVideoService() {
        retrofit = initRetrofit(Api.APP_VIDEO_DOMAIN);

        if (mVideoApi == null) {
            mVideoApi = retrofit.create(VideoService.class);
        }
        return mVideoApi;
    }

}
