/*
 * Builds the graph for RealNameActivity from RealNameModule plus the bindings AppComponent
 * exposes; ActivityScope keeps each scoped binding to one instance per component.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.RealNameModule
import com.dy.njyp.mvp.ui.activity.mine.RealNameActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope

import dagger.Component

@ActivityScope
@Component(modules = [ RealNameModule::class ], dependencies = [ AppComponent::class ])
interface RealNameComponent{
    fun inject(activity: RealNameActivity)
}
