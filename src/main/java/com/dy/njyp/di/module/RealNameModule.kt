/*
 * Feeds RealNameComponent. Its view is the constructor argument, and RealNameModel is bound as
 * RealNameContract.Model; each is kept once per component under ActivityScope.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.RealNameContract
import com.dy.njyp.mvp.model.RealNameModel
import com.jess.arms.di.scope.ActivityScope

import dagger.Module
import dagger.Provides

@Module
class RealNameModule(private val view: RealNameContract.View) {

    @ActivityScope
    @Provides
    fun provideRealNameView(): RealNameContract.View {
        return view
    }

    @ActivityScope
    @Provides
    fun provideRealNameModel(model: RealNameModel): RealNameContract.Model {
        return model
    }
}
