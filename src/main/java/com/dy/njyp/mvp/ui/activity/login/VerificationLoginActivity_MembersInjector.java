/*
 * Fills in the LoginPresenter of a VerificationLoginActivity for Dagger. The presenter provider is
 * kept from construction, and injectMembers fetches one presenter and hands it to the base
 * activity's presenter injection.
 */
package com.dy.njyp.mvp.ui.activity.login;

import com.dy.njyp.mvp.presenter.LoginPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VerificationLoginActivity_MembersInjector implements MembersInjector<VerificationLoginActivity> {
  private final Provider<LoginPresenter> mPresenterProvider;

  public VerificationLoginActivity_MembersInjector(Provider<LoginPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<VerificationLoginActivity> create(
      Provider<LoginPresenter> mPresenterProvider) {
    return new VerificationLoginActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(VerificationLoginActivity instance) {
    // Each call asks the provider anew, so whether two injections share a presenter depends on how
    // LoginPresenter is bound.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
