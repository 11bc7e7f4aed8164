/*
 * Feeds ReleaseComponent. Its view is the constructor argument, and ReleaseModel is bound as
 * ReleaseContract.Model; each is kept once per component under ActivityScope.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.ReleaseContract
import com.dy.njyp.mvp.model.ReleaseModel
import com.jess.arms.di.scope.ActivityScope

import dagger.Module
import dagger.Provides

@Module
class ReleaseModule(private val view: ReleaseContract.View) {

    @ActivityScope
    @Provides
    fun provideReleaseView(): ReleaseContract.View {
        return view
    }

    @ActivityScope
    @Provides
    fun provideReleaseModel(model: ReleaseModel): ReleaseContract.Model {
        return model
    }
}
