/*
 * Builds one fragment-scoped graph from SearchModule and AppComponent that serves two search
 * activities and the history, remind, tab and result fragments. Each listed class receives the
 * same SearchModule bindings, so within one component instance they all work against one
 * SearchContract view and model.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.SearchModule
import com.dy.njyp.mvp.ui.activity.home.HomeSearchActivity
import com.dy.njyp.mvp.ui.activity.home.UserHomeSearchActivity
import com.dy.njyp.mvp.ui.fragment.home.SearchHistoryFragment
import com.dy.njyp.mvp.ui.fragment.home.SearchRemindFragment
import com.dy.njyp.mvp.ui.fragment.home.SearchResultArticleFragment
import com.dy.njyp.mvp.ui.fragment.home.SearchResultLiveFragment
import com.dy.njyp.mvp.ui.fragment.home.SearchResultPostFragment
import com.dy.njyp.mvp.ui.fragment.home.SearchResultTabFragment
import com.dy.njyp.mvp.ui.fragment.home.SearchResultTopicFragment
import com.dy.njyp.mvp.ui.fragment.home.SearchResultUserVideoFragment
import com.dy.njyp.mvp.ui.fragment.home.SearchResultVideoFragment
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.FragmentScope

import dagger.Component

@FragmentScope
@Component(modules = [ SearchModule::class ], dependencies = [ AppComponent::class ])
interface SearchComponent{
    /**
     * Dagger picks the overload by the argument's static type, so each caller must pass its own
     * exact class; passing a parent type would leave subclass fields unfilled.
     */
    fun inject(fragment: HomeSearchActivity)
    fun inject(fragment: UserHomeSearchActivity)
    fun inject(fragment: SearchHistoryFragment)
    fun inject(fragment: SearchRemindFragment)
    fun inject(fragment: SearchResultArticleFragment)
    fun inject(fragment: SearchResultLiveFragment)
    fun inject(fragment: SearchResultPostFragment)
    fun inject(fragment: SearchResultTabFragment)
    fun inject(fragment: SearchResultTopicFragment)
    fun inject(fragment: SearchResultUserVideoFragment)
    fun inject(fragment: SearchResultVideoFragment)
}
