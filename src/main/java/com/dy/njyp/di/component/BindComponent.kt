/*
 * Activity-scoped Dagger component built on AppComponent and BindModule. Its two inject overloads
 * let BindPhoneActivity and BindThirdPhoneActivity receive the same bindings.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.BindModule
import com.dy.njyp.mvp.ui.activity.mine.BindPhoneActivity
import com.dy.njyp.mvp.ui.activity.mine.BindThirdPhoneActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope

import dagger.Component

/**
 * <p/>类描述：绑定手机
 * <p/>备注：
 */

@ActivityScope
@Component(dependencies = [AppComponent::class], modules = [BindModule::class])
interface BindComponent {
    fun inject(activity: BindPhoneActivity)
    fun inject(activity: BindThirdPhoneActivity)
}
