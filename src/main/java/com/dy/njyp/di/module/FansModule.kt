/*
 * Binds FansContract's view to the instance given at construction and its model to FansModel,
 * under ActivityScope so one component keeps one of each.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.FansContract
import com.dy.njyp.mvp.model.FansModel
import com.jess.arms.di.scope.ActivityScope

import dagger.Module
import dagger.Provides

@Module
class FansModule(private val view: FansContract.View) {

    @ActivityScope
    @Provides
    fun provideFansView(): FansContract.View {
        return view
    }

    @ActivityScope
    @Provides
    fun provideFansModel(model: FansModel): FansContract.Model {
        return model
    }
}
