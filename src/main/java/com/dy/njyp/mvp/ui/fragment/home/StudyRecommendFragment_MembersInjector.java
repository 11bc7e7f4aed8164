/*
 * Puts a CommonPresenter into a StudyRecommendFragment: create keeps a provider, and injectMembers
 * reads it once per call and hands the value to the base-fragment setter.
 */
package com.dy.njyp.mvp.ui.fragment.home;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StudyRecommendFragment_MembersInjector
    implements MembersInjector<StudyRecommendFragment> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public StudyRecommendFragment_MembersInjector(
      Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<StudyRecommendFragment> create(
      Provider<CommonPresenter> mPresenterProvider) {
    // Each call builds a separate injector, though all of them may share one provider.
    return new StudyRecommendFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(StudyRecommendFragment instance) {
    // Call this before the fragment uses its presenter, since the presenter is set here.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
