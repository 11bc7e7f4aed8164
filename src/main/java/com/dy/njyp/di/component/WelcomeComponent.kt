/*
 * Builds the graph for WelcomeActivity from WelcomeModule plus the bindings AppComponent exposes;
 * ActivityScope keeps each scoped binding to one instance per component.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.WelcomeModule
import com.dy.njyp.mvp.ui.activity.login.WelcomeActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope

import dagger.Component

@ActivityScope
@Component(modules = [ WelcomeModule::class ], dependencies = [ AppComponent::class ])
interface WelcomeComponent{
    fun inject(activity: WelcomeActivity)
}
