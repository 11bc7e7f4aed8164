/*
 * Builds one fragment-scoped graph from MineModule and AppComponent; the two inject overloads let
 * MineFragment and NewMineFragment both draw on the same MineModule bindings.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.MineModule
import com.dy.njyp.mvp.ui.fragment.mine.MineFragment
import com.dy.njyp.mvp.ui.fragment.mine.NewMineFragment
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.FragmentScope

import dagger.Component

@FragmentScope
@Component(modules = [ MineModule::class ], dependencies = [ AppComponent::class ])
interface MineComponent{
    fun inject(fragment: MineFragment)

    fun inject(fragment: NewMineFragment)
}
