/*
 * Feeds SetComponent with SetContract's view from the constructor and SetModel as the model; their
 * ActivityScope matches that component's scope, as Dagger requires.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.SetContract
import com.dy.njyp.mvp.model.SetModel
import com.jess.arms.di.scope.ActivityScope

import dagger.Module
import dagger.Provides

@Module
class SetModule(private val view: SetContract.View) {

    @ActivityScope
    @Provides
    fun provideSetView(): SetContract.View {
        return view
    }

    @ActivityScope
    @Provides
    fun provideSetModel(model: SetModel): SetContract.Model {
        return model
    }
}
