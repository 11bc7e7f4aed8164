/*
 * Dagger component with a single members-injection method that fills FriendFragment's @Inject
 * members from FriendModule and AppComponent.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.FriendModule
import com.dy.njyp.mvp.ui.fragment.friend.FriendFragment
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.FragmentScope

import dagger.Component

@FragmentScope
@Component(modules = [FriendModule::class], dependencies = [AppComponent::class])
interface FriendComponent {
    fun inject(fragment: FriendFragment)
}
