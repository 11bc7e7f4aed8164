/*
 * Dagger component that injects two fragments from FansModule and AppComponent; the @ActivityScope
 * label matches scoped bindings, whose lifetime is that of the component object.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.FansModule
import com.dy.njyp.mvp.ui.fragment.mine.FansFragment
import com.dy.njyp.mvp.ui.fragment.mine.FansListFragment
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope

import dagger.Component

@ActivityScope
@Component(modules = [(FansModule::class)], dependencies = [(AppComponent::class)])
interface FansComponent{
	fun inject(activity: FansFragment)

	fun inject(activity: FansListFragment)
}
