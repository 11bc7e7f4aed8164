/*
 * Fills the presenter of a DraftActivity with a CommonPresenter. create wraps the Provider, and
 * injectMembers fetches one presenter per call and stores it through the base activity injector.
 */
package com.dy.njyp.mvp.ui.activity.video;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DraftActivity_MembersInjector implements MembersInjector<DraftActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public DraftActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<DraftActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new DraftActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(DraftActivity instance) {
    // Injecting the same instance twice replaces its presenter with whatever the Provider returns
    // the second time.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
