/*
 * Dagger component for two login-package activities, drawing bindings from ForgetModule and
 * AppComponent; they share a scoped binding only when injected through one component instance.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.ForgetModule
import com.dy.njyp.mvp.ui.activity.login.ForgetActivity
import com.dy.njyp.mvp.ui.activity.login.InputCodeForgetActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope

import dagger.Component

@ActivityScope
@Component(modules = [(ForgetModule::class)], dependencies = [(AppComponent::class)])
interface ForgetComponent{
	fun inject(activity: ForgetActivity)

	fun inject(activity: InputCodeForgetActivity)
}
