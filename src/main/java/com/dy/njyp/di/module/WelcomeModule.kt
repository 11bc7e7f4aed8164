/*
 * Dagger module that gives an activity-scoped graph its WelcomeContract view and model.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.WelcomeContract
import com.dy.njyp.mvp.model.WelcomeModel
import com.jess.arms.di.scope.ActivityScope
import dagger.Module
import dagger.Provides

@Module
class WelcomeModule(private val view : WelcomeContract.View){

    @ActivityScope
    @Provides
    fun provideWelcomeView() : WelcomeContract.View{
        return view
    }

    @ActivityScope
    @Provides
    fun provideWelcomeModel(model : WelcomeModel) :WelcomeContract.Model{
        return model
    }
}
