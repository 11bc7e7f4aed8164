/*
 * Lets a component hand out CollectionContract's view and model. The view is the one given to the
 * constructor, and the model is whatever Dagger builds as CollectionModel.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.CollectionContract
import com.dy.njyp.mvp.model.CollectionModel
import com.jess.arms.di.scope.ActivityScope

import dagger.Module
import dagger.Provides

@Module
class CollectionModule(private val view: CollectionContract.View) {

    @ActivityScope
    @Provides
    fun provideCollectionView(): CollectionContract.View {
        return view
    }

    @ActivityScope
    @Provides
    fun provideCollectionModel(model: CollectionModel): CollectionContract.Model {
        return model
    }
}
