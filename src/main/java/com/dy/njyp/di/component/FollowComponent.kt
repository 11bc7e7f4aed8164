/*
 * Dagger component that injects both follow fragment classes from FollowModule and AppComponent;
 * each overload fills only the members visible on its declared type.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.FollowModule
import com.dy.njyp.mvp.ui.fragment.home.FollowFragment
import com.dy.njyp.mvp.ui.fragment.home.FollowFragmentByTc
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.FragmentScope

import dagger.Component

@FragmentScope
@Component(modules = [FollowModule::class], dependencies = [AppComponent::class])
interface FollowComponent {
    fun inject(fragment: FollowFragment)

    fun inject(fragment: FollowFragmentByTc)
}
