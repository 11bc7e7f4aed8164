/*
 * Binds MainContract's view to the instance given at construction and its model to MainModel,
 * under ActivityScope so one component keeps one of each.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.MainContract
import com.dy.njyp.mvp.model.MainModel
import com.jess.arms.di.scope.ActivityScope

import dagger.Module
import dagger.Provides

@Module
class MainModule(private val view: MainContract.View) {

    @ActivityScope
    @Provides
    fun provideMainView(): MainContract.View {
        return view
    }

    @ActivityScope
    @Provides
    fun provideMainModel(model: MainModel): MainContract.Model {
        return model
    }
}
