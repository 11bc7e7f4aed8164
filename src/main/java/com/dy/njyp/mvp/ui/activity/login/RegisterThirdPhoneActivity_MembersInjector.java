/*
 * Fills the presenter field of a RegisterThirdPhoneActivity with a CommonPresenter from the
 * supplied Provider. The field assignment is done by
 * BaseActivity_MembersInjector.injectMPresenter.
 */
package com.dy.njyp.mvp.ui.activity.login;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterThirdPhoneActivity_MembersInjector implements MembersInjector<RegisterThirdPhoneActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public RegisterThirdPhoneActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<RegisterThirdPhoneActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new RegisterThirdPhoneActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(RegisterThirdPhoneActivity instance) {
    // Provider.get runs on each injection, so whether activities share one presenter is decided by
    // the provider's scope.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
