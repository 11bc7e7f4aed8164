/*
 * Dagger component that injects two course fragments from CourseModule and the bindings
 * AppComponent exposes; @FragmentScope objects live as long as one built component instance.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.CourseModule
import com.dy.njyp.mvp.ui.fragment.course.CourseCollectionFragment
import com.dy.njyp.mvp.ui.fragment.course.CourseCollectionFragmentByTc
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.FragmentScope

import dagger.Component

@FragmentScope
@Component(modules = [CourseModule::class], dependencies = [AppComponent::class])
interface CourseComponent {
    fun inject(fragment: CourseCollectionFragment)

    fun inject(fragment: CourseCollectionFragmentByTc)
}
