/*
 * Builds an activity-scoped graph from PersonalModule and AppComponent; PersonalActivity and
 * UserInfoActivity each get an inject overload, so both receive the same PersonalModule bindings.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.PersonalModule
import com.dy.njyp.mvp.ui.activity.mine.PersonalActivity
import com.dy.njyp.mvp.ui.activity.mine.UserInfoActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope

import dagger.Component

@ActivityScope
@Component(modules = [ PersonalModule::class ], dependencies = [ AppComponent::class ])
interface PersonalComponent{
    fun inject(activity: PersonalActivity)
    fun inject(activity: UserInfoActivity)
}
