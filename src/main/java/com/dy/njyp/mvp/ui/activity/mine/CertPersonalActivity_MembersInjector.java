/*
 * Supplies a CertPersonalActivity with its CommonPresenter. The stored provider is asked for a
 * presenter on each injectMembers call, and the base activity's injector assigns it.
 */
package com.dy.njyp.mvp.ui.activity.mine;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CertPersonalActivity_MembersInjector implements MembersInjector<CertPersonalActivity> {
  /**
   * The injector's only state, fixed at construction and read on every injection.
   */
  private final Provider<CommonPresenter> mPresenterProvider;

  public CertPersonalActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<CertPersonalActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new CertPersonalActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CertPersonalActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
