/*
 * Binds CommonContract.View to the constructor's view and CommonContract.Model to a Dagger-built
 * CommonModel; both are ActivityScope-scoped and reused within one component.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.model.CommonModel
import com.jess.arms.di.scope.ActivityScope

import dagger.Module
import dagger.Provides

@Module
class CommonModule(private val view: CommonContract.View) {

    @ActivityScope
    @Provides
    fun provideBindView(): CommonContract.View {
        return view
    }

    @ActivityScope
    @Provides
    fun provideBindModel(model: CommonModel): CommonContract.Model {
        return model
    }
}
