/*
 * Passes InputCodeLoginActivity a LoginPresenter, the same presenter type FastLoginActivity
 * receives, by pulling from a stored provider in injectMembers and handing the result to the
 * base-activity injector.
 */
package com.dy.njyp.mvp.ui.activity.login;

import com.dy.njyp.mvp.presenter.LoginPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InputCodeLoginActivity_MembersInjector implements MembersInjector<InputCodeLoginActivity> {
  private final Provider<LoginPresenter> mPresenterProvider;

  public InputCodeLoginActivity_MembersInjector(Provider<LoginPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<InputCodeLoginActivity> create(
      Provider<LoginPresenter> mPresenterProvider) {
    return new InputCodeLoginActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(InputCodeLoginActivity instance) {
    // The base presenter is the only member this injector sets.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
