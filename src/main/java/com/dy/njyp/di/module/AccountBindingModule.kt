/*
 * Supplies what an AccountBindingContract presenter depends on. The view is the instance passed to
 * the constructor, so the caller must hand this module to the component builder. The model is
 * bound from a Dagger-built AccountBindingModel.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.AccountBindingContract
import com.dy.njyp.mvp.model.AccountBindingModel
import com.jess.arms.di.scope.ActivityScope

import dagger.Module
import dagger.Provides

@Module
class AccountBindingModule(private val view: AccountBindingContract.View) {

    @ActivityScope
    @Provides
    fun provideAccountBindingView(): AccountBindingContract.View {
        return view
    }

    @ActivityScope
    @Provides
    fun provideAccountBindingModel(model: AccountBindingModel): AccountBindingContract.Model {
        return model
    }
}
