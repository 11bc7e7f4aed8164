/*
 * Activity-scoped Dagger component that combines AppComponent's exported bindings with
 * CollectionModule to inject CollectionActivity's fields.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.CollectionModule
import com.dy.njyp.mvp.ui.activity.mine.CollectionActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope

import dagger.Component

/**
 * <p/>类描述：我的收藏
 * <p/>备注：
 */

@ActivityScope
@Component(dependencies = [AppComponent::class], modules = [CollectionModule::class])
interface CollectionComponent {
    /**
     * Must be called before the activity uses any injected field.
     */
    fun inject(activity: CollectionActivity)
}
