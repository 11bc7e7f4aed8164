package com.dy.njyp.application

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.dy.njyp.mvp.http.applyoptions.HeaderInterceptor
import com.dy.njyp.mvp.model.api.Api
import com.hjq.toast.ToastUtils
import com.jess.arms.base.delegate.AppLifecycles
import com.jess.arms.di.module.GlobalConfigModule
import com.jess.arms.integration.ConfigModule
import com.jess.arms.utils.LogUtils
import java.io.IOException

/**
 * MVPArms' global configuration, named in the manifest: the server the Retrofit services call,
 * the signed headers every request carries, and what a failed request shows.
 */
class GlobalConfiguration : ConfigModule {

    override fun applyOptions(context: Context, builder: GlobalConfigModule.Builder) {
        builder.baseurl(Api.APP_DOMAIN)
            .addInterceptor(HeaderInterceptor())
            .responseErrorListener { _, t ->
                LogUtils.debugInfo("GlobalConfiguration", "request failed: $t")
                // Only a failed connection is shown; the server's own codes are handled by the callers.
                if (t is IOException) {
                    ToastUtils.show("网络异常，请稍后重试")
                }
            }
    }

    override fun injectAppLifecycle(context: Context, lifecycles: MutableList<AppLifecycles>) {}

    override fun injectActivityLifecycle(context: Context, lifecycles: MutableList<Application.ActivityLifecycleCallbacks>) {}

    override fun injectFragmentLifecycle(context: Context, lifecycles: MutableList<FragmentManager.FragmentLifecycleCallbacks>) {}
}
