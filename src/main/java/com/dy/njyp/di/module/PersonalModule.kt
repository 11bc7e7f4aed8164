/*
 * Feeds PersonalComponent. Its view is the constructor argument, and PersonalModel is bound as
 * PersonalContract.Model; each is kept once per component under ActivityScope.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.PersonalContract
import com.dy.njyp.mvp.model.PersonalModel
import com.jess.arms.di.scope.ActivityScope

import dagger.Module
import dagger.Provides

@Module
class PersonalModule(private val view: PersonalContract.View) {

    @ActivityScope
    @Provides
    fun providePersonalView(): PersonalContract.View {
        return view
    }

    @ActivityScope
    @Provides
    fun providePersonalModel(model: PersonalModel): PersonalContract.Model {
        return model
    }
}
