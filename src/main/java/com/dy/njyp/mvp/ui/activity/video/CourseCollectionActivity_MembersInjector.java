/*
 * Sets the CommonPresenter on a CourseCollectionActivity. The Provider is held from construction,
 * and each injectMembers call asks it for a presenter and passes it to the shared base-activity
 * mPresenter setter.
 */
package com.dy.njyp.mvp.ui.activity.video;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CourseCollectionActivity_MembersInjector
    implements MembersInjector<CourseCollectionActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public CourseCollectionActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<CourseCollectionActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new CourseCollectionActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CourseCollectionActivity instance) {
    // The presenter is resolved at injection time rather than at construction, so the Provider
    // must be ready before this runs.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
