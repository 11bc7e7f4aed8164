/*
 * Dagger component that injects three home fragments from HomeModule and AppComponent; every
 * @Inject member of each fragment must resolve from those two sources, or the build fails here.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.HomeModule
import com.dy.njyp.mvp.ui.fragment.home.HomeRecommendFragment
import com.dy.njyp.mvp.ui.fragment.home.HomeRecommendFragmentByTc
import com.dy.njyp.mvp.ui.fragment.home.SearchResultAllFragment
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.FragmentScope

import dagger.Component

@FragmentScope
@Component(modules = [HomeModule::class], dependencies = [AppComponent::class])
interface HomeComponent {
    fun inject(fragment: HomeRecommendFragment)

    fun inject(fragment: HomeRecommendFragmentByTc)

    fun inject(fragment: SearchResultAllFragment)
}
