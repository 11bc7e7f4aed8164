/*
 * Fills the presenter field of a PasswordLoginActivity with a LoginPresenter from the supplied
 * Provider, leaving the assignment to BaseActivity_MembersInjector.injectMPresenter.
 */
package com.dy.njyp.mvp.ui.activity.login;

import com.dy.njyp.mvp.presenter.LoginPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PasswordLoginActivity_MembersInjector implements MembersInjector<PasswordLoginActivity> {
  private final Provider<LoginPresenter> mPresenterProvider;

  public PasswordLoginActivity_MembersInjector(Provider<LoginPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<PasswordLoginActivity> create(
      Provider<LoginPresenter> mPresenterProvider) {
    return new PasswordLoginActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(PasswordLoginActivity instance) {
    // A presenter is fetched from the provider on each call, so sharing depends on how that
    // provider is scoped.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
