/*
 * Binds FriendContract's view to the instance given at construction and its model to FriendModel,
 * under FragmentScope so one component keeps one of each.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.FriendContract
import com.dy.njyp.mvp.model.FriendModel
import com.jess.arms.di.scope.FragmentScope

import dagger.Module
import dagger.Provides

@Module
class FriendModule(private val view: FriendContract.View) {

    @FragmentScope
    @Provides
    fun provideMineView(): FriendContract.View {
        return view
    }

    @FragmentScope
    @Provides
    fun provideMineModel(model: FriendModel): FriendContract.Model {
        return model
    }
}
