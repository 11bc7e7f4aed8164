/*
 * Injects a CommonPresenter into a CoursePlayActivity. The injector is built once around a
 * Provider, and later injectMembers calls take a presenter from it and delegate the field write to
 * BaseActivity_MembersInjector.
 */
package com.dy.njyp.mvp.ui.activity.video;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoursePlayActivity_MembersInjector implements MembersInjector<CoursePlayActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public CoursePlayActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<CoursePlayActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new CoursePlayActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CoursePlayActivity instance) {
    // Only mPresenter is set here, and any other injected field of the activity is left as it was.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
