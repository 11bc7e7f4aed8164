/*
 * Feeds SearchComponent with SearchContract's view from the constructor and SearchModel as the
 * model; their FragmentScope matches that component's scope, as Dagger requires.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.SearchContract
import com.dy.njyp.mvp.model.SearchModel
import com.jess.arms.di.scope.FragmentScope

import dagger.Module
import dagger.Provides

@Module
class SearchModule(private val view: SearchContract.View) {

    @FragmentScope
    @Provides
    fun provideMineView(): SearchContract.View {
        return view
    }

    @FragmentScope
    @Provides
    fun provideMineModel(model: SearchModel): SearchContract.Model {
        return model
    }
}
