/*
 * Gives a CheckBindPhoneActivity its CommonPresenter through Dagger. The provider passed at
 * construction is kept, and injectMembers obtains one presenter and hands it to the base
 * activity's injector for assignment.
 */
package com.dy.njyp.mvp.ui.activity.mine;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckBindPhoneActivity_MembersInjector implements MembersInjector<CheckBindPhoneActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public CheckBindPhoneActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<CheckBindPhoneActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new CheckBindPhoneActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CheckBindPhoneActivity instance) {
    // Nothing is cached or checked here; the result of the provider's get() is passed straight
    // through.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
