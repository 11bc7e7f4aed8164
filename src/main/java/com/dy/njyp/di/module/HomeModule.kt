/*
 * Binds HomeContract's view to the instance given at construction and its model to HomeModel,
 * under FragmentScope so one component keeps one of each.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.HomeContract
import com.dy.njyp.mvp.model.HomeModel
import com.jess.arms.di.scope.FragmentScope

import dagger.Module
import dagger.Provides

@Module
class HomeModule(private val view: HomeContract.View) {

    @FragmentScope
    @Provides
    fun provideMineView(): HomeContract.View {
        return view
    }

    @FragmentScope
    @Provides
    fun provideMineModel(model: HomeModel): HomeContract.Model {
        return model
    }
}
