/*
 * Supplies an OrdinaryVideoPlayByTcActivity with a CommonPresenter. The injector keeps the
 * Provider given at creation, and injectMembers takes a presenter from it and assigns it through
 * the base activity's static injection helper.
 */
package com.dy.njyp.mvp.ui.activity.video;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrdinaryVideoPlayByTcActivity_MembersInjector
    implements MembersInjector<OrdinaryVideoPlayByTcActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public OrdinaryVideoPlayByTcActivity_MembersInjector(
      Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<OrdinaryVideoPlayByTcActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new OrdinaryVideoPlayByTcActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(OrdinaryVideoPlayByTcActivity instance) {
    // A null instance is not checked here and goes straight to the base injector along with the
    // provided presenter.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
