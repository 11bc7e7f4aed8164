/*
 * Builds the graph for MessageActivity from MessageModule plus the bindings AppComponent exposes;
 * ActivityScope keeps each scoped binding to one instance per component.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.MessageModule
import com.dy.njyp.mvp.ui.activity.mine.MessageActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope

import dagger.Component

@ActivityScope
@Component(modules = [ MessageModule::class ], dependencies = [ AppComponent::class ])
interface MessageComponent{
    fun inject(activity: MessageActivity)
}
