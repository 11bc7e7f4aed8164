/*
 * Injects a ForgetPresenter into InputCodeForgetActivity, sharing its presenter type with
 * ForgetActivity; the provider is captured at construction and consulted only inside
 * injectMembers.
 */
package com.dy.njyp.mvp.ui.activity.login;

import com.dy.njyp.mvp.presenter.ForgetPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InputCodeForgetActivity_MembersInjector implements MembersInjector<InputCodeForgetActivity> {
  private final Provider<ForgetPresenter> mPresenterProvider;

  public InputCodeForgetActivity_MembersInjector(Provider<ForgetPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Returns a fresh injector on each call; two injectors built from one provider both draw from
   * it.
   */
  public static MembersInjector<InputCodeForgetActivity> create(
      Provider<ForgetPresenter> mPresenterProvider) {
    return new InputCodeForgetActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(InputCodeForgetActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
