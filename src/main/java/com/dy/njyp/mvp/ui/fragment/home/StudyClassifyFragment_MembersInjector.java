/*
 * Gives a StudyClassifyFragment a CommonPresenter: the provider is kept at construction and
 * consulted only when injectMembers runs, then passed to the base-fragment setter.
 */
package com.dy.njyp.mvp.ui.fragment.home;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StudyClassifyFragment_MembersInjector
    implements MembersInjector<StudyClassifyFragment> {
  /**
   * The provider's type fixes the presenter type for this fragment to CommonPresenter.
   */
  private final Provider<CommonPresenter> mPresenterProvider;

  public StudyClassifyFragment_MembersInjector(
      Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<StudyClassifyFragment> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new StudyClassifyFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(StudyClassifyFragment instance) {
    // Works like the search-result injectors, only with CommonPresenter as the supplied type.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
