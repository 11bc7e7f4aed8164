/*
 * Binds FollowContract's view to the instance given at construction and its model to FollowModel,
 * under FragmentScope so one component keeps one of each.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.FollowContract
import com.dy.njyp.mvp.model.FollowModel
import com.jess.arms.di.scope.FragmentScope

import dagger.Module
import dagger.Provides

@Module
class FollowModule(private val view: FollowContract.View) {

    @FragmentScope
    @Provides
    fun provideMineView(): FollowContract.View {
        return view
    }

    @FragmentScope
    @Provides
    fun provideMineModel(model: FollowModel): FollowContract.Model {
        return model
    }
}
