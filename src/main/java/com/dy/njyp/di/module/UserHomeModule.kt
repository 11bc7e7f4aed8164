/*
 * Feeds UserHomeComponent. Its view is the constructor argument, and UserHomeModel is bound as
 * UserHomeContract.Model; each is kept once per component under ActivityScope.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.UserHomeContract
import com.dy.njyp.mvp.model.UserHomeModel
import com.jess.arms.di.scope.ActivityScope

import dagger.Module
import dagger.Provides

@Module
class UserHomeModule(private val view: UserHomeContract.View) {

    @ActivityScope
    @Provides
    fun provideUserHomeView(): UserHomeContract.View {
        return view
    }

    @ActivityScope
    @Provides
    fun provideUserHomeModel(model: UserHomeModel): UserHomeContract.Model {
        return model
    }
}
