/*
 * Gives MineComponent's fragments MineContract's view from the constructor and MineModel as the
 * model, both FragmentScope-scoped to match that component's scope.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.MineContract
import com.dy.njyp.mvp.model.MineModel
import com.jess.arms.di.scope.FragmentScope

import dagger.Module
import dagger.Provides

@Module
class MineModule(private val view: MineContract.View) {

    @FragmentScope
    @Provides
    fun provideMineView(): MineContract.View {
        return view
    }

    @FragmentScope
    @Provides
    fun provideMineModel(model: MineModel): MineContract.Model {
        return model
    }
}
