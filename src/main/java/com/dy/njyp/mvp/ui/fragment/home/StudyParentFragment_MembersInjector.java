/*
 * Injects a CommonPresenter into a StudyParentFragment through the base fragment's presenter
 * setter, using a provider stored when the injector is made.
 */
package com.dy.njyp.mvp.ui.fragment.home;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StudyParentFragment_MembersInjector
    implements MembersInjector<StudyParentFragment> {
  private final Provider<CommonPresenter> mPresenterProvider;

  /**
   * Holds the provider and does no other work, so making the injector has no side effects.
   */
  public StudyParentFragment_MembersInjector(
      Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<StudyParentFragment> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new StudyParentFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(StudyParentFragment instance) {
    // Each call takes a fresh get result and assigns it to the fragment.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
