/*
 * Dagger component that injects each of the six login activities from one graph. It takes app-wide
 * bindings from AppComponent and its view from the builder.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.LoginModule
import com.dy.njyp.mvp.contract.LoginContract
import com.dy.njyp.mvp.ui.activity.login.FastLoginActivity
import com.dy.njyp.mvp.ui.activity.login.InputCodeLoginActivity
import com.dy.njyp.mvp.ui.activity.login.LoginActivity
import com.dy.njyp.mvp.ui.activity.login.MobileLoginActivity
import com.dy.njyp.mvp.ui.activity.login.PasswordLoginActivity
import com.dy.njyp.mvp.ui.activity.login.VerificationLoginActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope

import dagger.BindsInstance
import dagger.Component

/**
 * All login screens share LoginPresenter. LoginModule binds LoginModel to LoginContract.Model, and
 * the view is handed to the builder directly, so no module instance is needed.
 */
@ActivityScope
@Component(modules = [LoginModule::class], dependencies = [AppComponent::class])
interface LoginComponent {
    fun inject(activity: LoginActivity)

    fun inject(activity: MobileLoginActivity)

    fun inject(activity: VerificationLoginActivity)

    fun inject(activity: InputCodeLoginActivity)

    fun inject(activity: PasswordLoginActivity)

    fun inject(activity: FastLoginActivity)

    /**
     * Both view and appComponent must be set before build(), since Dagger's generated builder
     * rejects a missing one. Bindings scoped with ActivityScope live as long as one built
     * component.
     */
    @Component.Builder
    interface Builder {
        // Makes the given LoginContract.View injectable wherever the presenter or model asks for
        // it.
        @BindsInstance
        fun view(view: LoginContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): LoginComponent
    }
}
