/*
 * Gives ForgetActivity a ForgetPresenter, the same presenter type InputCodeForgetActivity
 * receives; create and the constructor only store the provider, and injectMembers fetches and
 * assigns.
 */
package com.dy.njyp.mvp.ui.activity.login;

import com.dy.njyp.mvp.presenter.ForgetPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgetActivity_MembersInjector implements MembersInjector<ForgetActivity> {
  private final Provider<ForgetPresenter> mPresenterProvider;

  public ForgetActivity_MembersInjector(Provider<ForgetPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ForgetActivity> create(Provider<ForgetPresenter> mPresenterProvider) {
    return new ForgetActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ForgetActivity instance) {
    // The presenter is fetched only in this call, not at construction, so building the injector
    // never invokes the provider.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
