/*
 * Gives an AccountSafeActivity its SetPresenter. The stored provider is asked for a presenter each
 * time injectMembers runs, and the base activity's injector performs the assignment.
 */
package com.dy.njyp.mvp.ui.activity.mine;

import com.dy.njyp.mvp.presenter.SetPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountSafeActivity_MembersInjector implements MembersInjector<AccountSafeActivity> {
  private final Provider<SetPresenter> mPresenterProvider;

  public AccountSafeActivity_MembersInjector(Provider<SetPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AccountSafeActivity> create(
      Provider<SetPresenter> mPresenterProvider) {
    return new AccountSafeActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AccountSafeActivity instance) {
    // The activity must already exist; this call only sets its presenter and does not create the
    // activity.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
