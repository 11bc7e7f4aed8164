/*
 * Builds the graph for ReleaseActivity from ReleaseModule plus the bindings AppComponent exposes;
 * ActivityScope keeps each scoped binding to one instance per component.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.ReleaseModule
import com.dy.njyp.mvp.ui.activity.release.ReleaseActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope

import dagger.Component

@ActivityScope
@Component(modules = [ ReleaseModule::class ], dependencies = [ AppComponent::class ])
interface ReleaseComponent{
    fun inject(activity: ReleaseActivity)
}
