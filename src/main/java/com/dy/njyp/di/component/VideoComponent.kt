/*
 * Builds the graph for VideoFragment from VideoModule plus the bindings AppComponent exposes;
 * FragmentScope keeps each scoped binding to one instance per component.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.VideoModule
import com.dy.njyp.mvp.ui.fragment.mine.VideoFragment
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.FragmentScope

import dagger.Component

@FragmentScope
@Component(modules = [ VideoModule::class ], dependencies = [ AppComponent::class ])
interface VideoComponent{
    fun inject(fragment: VideoFragment)
}
