/*
 * Supplies BindContract's view, passed in through the constructor, and binds BindModel as its
 * model; each is ActivityScope-scoped, so one component reuses the same instance.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.model.BindModel
import com.dy.njyp.mvp.presenter.BindContract
import com.jess.arms.di.scope.ActivityScope

import dagger.Module
import dagger.Provides

@Module
class BindModule(private val view: BindContract.View) {

    @ActivityScope
    @Provides
    fun provideBindView(): BindContract.View {
        return view
    }

    @ActivityScope
    @Provides
    fun provideBindModel(model: BindModel): BindContract.Model {
        return model
    }
}
