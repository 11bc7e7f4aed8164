/*
 * Builds one activity-scoped graph from SetModule and AppComponent for the settings-area
 * activities listed below, so each is injected with SetModule's SetContract view and model.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.SetModule
import com.dy.njyp.mvp.ui.activity.mine.AboutActivity
import com.dy.njyp.mvp.ui.activity.mine.AccountSafeActivity
import com.dy.njyp.mvp.ui.activity.mine.NoticeActivity
import com.dy.njyp.mvp.ui.activity.mine.PrivacyContentActivity
import com.dy.njyp.mvp.ui.activity.mine.PrivacySetActivity
import com.dy.njyp.mvp.ui.activity.mine.SetActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope

import dagger.Component

@ActivityScope
@Component(modules = [ SetModule::class ], dependencies = [ AppComponent::class ])
interface SetComponent{
    /**
     * Each activity needs its own overload here; a class missing from this list cannot be injected
     * through this component.
     */
    fun inject(activity: AboutActivity)
    fun inject(activity: AccountSafeActivity)
    fun inject(activity: NoticeActivity)
    fun inject(activity: PrivacyContentActivity)
    fun inject(activity: PrivacySetActivity)
    fun inject(activity: SetActivity)
}
