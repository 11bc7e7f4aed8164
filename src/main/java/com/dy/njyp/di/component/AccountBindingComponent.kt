/*
 * Dagger component at activity scope that takes AppComponent's exported bindings as a dependency,
 * adds AccountBindingModule, and injects fields into AccountBindingActivity.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.AccountBindingModule
import com.dy.njyp.mvp.ui.activity.mine.AccountBindingActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope

import dagger.Component

/**
 * <p/>类描述：账号绑定
 * <p/>备注：
 */

@ActivityScope
@Component(dependencies = [AppComponent::class], modules = [AccountBindingModule::class])
interface AccountBindingComponent {
    fun inject(activity: AccountBindingActivity)
}
