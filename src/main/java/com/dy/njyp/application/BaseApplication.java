/*
 * Application class that sets up process-wide services when the app starts. attachBaseContext
 * installs MultiDex first. onCreate then sets logging, toasts, the default pull-to-refresh header
 * and footer, SDK setup through SDKInitManager, the RxJava global error handler and the crash
 * handler, and finally stores whether the login reminder should show. Each configuration change
 * re-runs the barcode library's display setup. A static accessor returns the context from the base
 * class's context().
 */
package com.dy.njyp.application;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.dy.njyp.BuildConfig;
import com.dy.njyp.mvp.model.api.Api;
import com.dy.njyp.mvp.model.entity.UserBean;
import com.dy.njyp.task.SDKInitManager;
import com.dy.njyp.util.CrashHandler;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.util.SPURecordUtil;
import com.dy.njyp.util.SelfToastUtils;
import com.hjq.toast.ToastUtils;
import com.jess.arms.utils.LogUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.dalrivio.vebase.VeApplication;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;

public class BaseApplication extends VeApplication {
    private static final String TAG = BaseApplication.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, after super.attachBaseContext and before onCreate, so
        // classes in secondary dex files can load on platforms without native multidex support.
        MultiDex.install(this); //使用MultiDex
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The timing starts after super.onCreate, so the logged duration leaves it out.
        long startTime = System.currentTimeMillis();
        // Logging follows BuildConfig.DEBUG, which is false in this release build.
        LogUtils.setLog(BuildConfig.DEBUG);
        initToast();
        // The lists whose layouts declare no header or footer pull down and up with the classic ones.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        // Both SDKInitManager calls receive the application, and the synchronous setup returns
        // before the asynchronous one is started.
        SDKInitManager.initAuthorizeSDK(this);
        SDKInitManager.initAuthorizeSDKAsync(this);
        customCrashRecord();
        setRxJavaErrorHandler();
        CrashHandler.newInstance().init(this);
        initLoginRemindState();
        LogUtils.debugInfo("启动耗时统计====" + (System.currentTimeMillis() - startTime));
    }

    /**
     * 处理rxjava 抛出异常的问题
     */
    private void setRxJavaErrorHandler() {
        // Handles errors RxJava cannot deliver to a subscriber. For an UndeliverableException,
        // only its cause is logged, and that cause is never checked against the branches below.
        // IOException and InterruptedException are dropped. NullPointerException,
        // IllegalArgumentException and IllegalStateException go to the current thread's
        // uncaught-exception handler, and anything else is only logged. Without a handler, RxJava
        // would forward every such error to that uncaught handler.
        RxJavaPlugins.setErrorHandler(e -> {
            if (e instanceof UndeliverableException) {
                e = e.getCause();
                LogUtils.debugInfo(TAG, "UndeliverableException=" + e);
                return;
            }
            if (e instanceof IOException) {
                return;
            }
            if (e instanceof InterruptedException) {
                return;
            }
            if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), e);
                return;
            }
            if (e instanceof IllegalStateException) {
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), e);

                return;
            }
            LogUtils.debugInfo(TAG, "unknown exception=" + e);
        });
    }

    private void initToast() {
        ToastUtils.init(this);
        SelfToastUtils.Companion.init(this);
    }

    /**
     * 初始化协议显示状态
     */
    private void initProtocol() {
        boolean login = SPULoginUtil.isLogin();
        if (login) {
            SPURecordUtil.setShowProtocol(false);
            LogUtils.debugInfo("setShowProtocol_true");
        }
    }


    /**
     * 统计当前的域名和用户信息
     */
    private String collectUserInfo() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("域名：");
        stringBuilder.append(Api.APP_DOMAIN);
        stringBuilder.append("\n");
        UserBean userBean = SPULoginUtil.getUserInfo();
        if (userBean != null) {
            stringBuilder.append("UID：");
            stringBuilder.append(userBean.getUser_id());
            stringBuilder.append("\n");

            stringBuilder.append("昵称：");
            stringBuilder.append(userBean.getNick_name());
            stringBuilder.append("\n");

            stringBuilder.append("用户状态：");
            stringBuilder.append(userBean.getUser_status());
            stringBuilder.append("\n");

            stringBuilder.append("用户类型：");
            stringBuilder.append(userBean.getUser_type());
            stringBuilder.append("\n");

            stringBuilder.append("头像：");
            stringBuilder.append(userBean.getAvatar());
            stringBuilder.append("\n");

            stringBuilder.append("是否绑定手机号：");
            stringBuilder.append(userBean.getBind_mobile());
            stringBuilder.append("\n");

            stringBuilder.append("手机号：");
            stringBuilder.append(userBean.getMobile());
        } else {
            stringBuilder.append("游客身份");
        }
        return stringBuilder.toString();
    }


    private void customCrashRecord() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Display setup is redone on each configuration change, such as a rotation, so the barcode
        // library works with the current screen settings.
        ZXingLibrary.initDisplayOpinion(this);
    }

    /**
     * Gives static access to the context from the inherited context(), so callers need no
     * Application instance.
     */
    public static Context getMcontext() {
        return context();
    }

    /**
     * Called at the end of onCreate and public for other callers. It stores the inverse of
     * SPULoginUtil.isLogin(), so a logged-in user gets false.
     */
    public void initLoginRemindState() {
        //未登录时显示登录提醒
        SPURecordUtil.setShowLoginRemindView(!SPULoginUtil.isLogin());
    }
}
