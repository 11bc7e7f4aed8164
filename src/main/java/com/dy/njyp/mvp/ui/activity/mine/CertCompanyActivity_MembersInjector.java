/*
 * Injects a CommonPresenter into a CertCompanyActivity. The constructor or create stores the
 * provider, and injectMembers fetches one presenter and leaves the assignment to the base
 * activity's injector.
 */
package com.dy.njyp.mvp.ui.activity.mine;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CertCompanyActivity_MembersInjector implements MembersInjector<CertCompanyActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public CertCompanyActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<CertCompanyActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new CertCompanyActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CertCompanyActivity instance) {
    // The provider is queried on every call rather than once at construction.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
