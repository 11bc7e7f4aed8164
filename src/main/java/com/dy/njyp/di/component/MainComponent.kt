/*
 * Dagger component that fills MainActivity's @Inject members from MainModule and AppComponent's
 * exposed bindings; those members are set only once inject has run.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.MainModule
import com.dy.njyp.mvp.ui.activity.MainActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope

import dagger.Component

@ActivityScope
@Component(modules = [MainModule::class], dependencies = [AppComponent::class])
interface MainComponent {
    fun inject(activity: MainActivity)
}
