/*
 * Dagger members injector that supplies an AccountBindingActivity with its
 * AccountBindingPresenter. It holds the provider passed to the constructor or to create, and
 * injectMembers obtains a presenter and forwards it to the base activity's presenter injection.
 */
package com.dy.njyp.mvp.ui.activity.mine;

import com.dy.njyp.mvp.presenter.AccountBindingPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountBindingActivity_MembersInjector implements MembersInjector<AccountBindingActivity> {
  /**
   * Final and set once; this provider is the injector's only state.
   */
  private final Provider<AccountBindingPresenter> mPresenterProvider;

  public AccountBindingActivity_MembersInjector(
      Provider<AccountBindingPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AccountBindingActivity> create(
      Provider<AccountBindingPresenter> mPresenterProvider) {
    return new AccountBindingActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AccountBindingActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
