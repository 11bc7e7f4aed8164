/*
 * Dagger module that gives a fragment-scoped graph its VideoContract view and model.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.VideoContract
import com.dy.njyp.mvp.model.VideoModel
import com.jess.arms.di.scope.FragmentScope
import dagger.Module
import dagger.Provides

@Module
class VideoModule(private val view : VideoContract.View){

    @FragmentScope
    @Provides
    fun provideVideoView() : VideoContract.View {
        return view
    }

    @FragmentScope
    @Provides
    fun provideVideoModel(model: VideoModel) : VideoContract.Model{
        return model
    }
}
