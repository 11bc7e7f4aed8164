/*
 * Binds CourseContract's view to the instance given at construction and its model to CourseModel,
 * under FragmentScope so one component keeps one of each.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.CourseContract
import com.dy.njyp.mvp.model.CourseModel
import com.jess.arms.di.scope.FragmentScope

import dagger.Module
import dagger.Provides

@Module
class CourseModule(private val view: CourseContract.View) {

    @FragmentScope
    @Provides
    fun provideMineView(): CourseContract.View {
        return view
    }

    @FragmentScope
    @Provides
    fun provideMineModel(model: CourseModel): CourseContract.Model {
        return model
    }
}
