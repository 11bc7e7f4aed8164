/*
 * Wires a LoginPresenter, rather than the CommonPresenter used by several sibling screens, into
 * FastLoginActivity through the base-activity injector.
 */
package com.dy.njyp.mvp.ui.activity.login;

import com.dy.njyp.mvp.presenter.LoginPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FastLoginActivity_MembersInjector implements MembersInjector<FastLoginActivity> {
  private final Provider<LoginPresenter> mPresenterProvider;

  public FastLoginActivity_MembersInjector(Provider<LoginPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<FastLoginActivity> create(
      Provider<LoginPresenter> mPresenterProvider) {
    return new FastLoginActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(FastLoginActivity instance) {
    // Each call queries the provider anew, and whatever it returns is passed straight to the base
    // injector with no check here.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
