/*
 * Builds the graph for UserHomeActivity from UserHomeModule plus the bindings AppComponent
 * exposes; ActivityScope keeps each scoped binding to one instance per component.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.UserHomeModule
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope

import dagger.Component

@ActivityScope
@Component(modules = [ UserHomeModule::class ], dependencies = [ AppComponent::class ])
interface UserHomeComponent{
    fun inject(activity: UserHomeActivity)
}
