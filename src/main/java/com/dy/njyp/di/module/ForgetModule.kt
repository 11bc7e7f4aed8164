/*
 * Because the view arrives through the constructor, Dagger cannot create this module itself, so
 * the caller supplies it. ForgetModel is then bound as ForgetContract.Model.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.ForgetContract
import com.dy.njyp.mvp.model.ForgetModel
import com.jess.arms.di.scope.ActivityScope

import dagger.Module
import dagger.Provides

@Module
class ForgetModule(private val view: ForgetContract.View) {

    @ActivityScope
    @Provides
    fun provideForgetView(): ForgetContract.View {
        return view
    }

    @ActivityScope
    @Provides
    fun provideForgetModel(model: ForgetModel): ForgetContract.Model {
        return model
    }
}
