/*
 * Members injector for CertificateActivity. It wraps a CommonPresenter provider, and injectMembers
 * fetches a presenter and forwards it, with the activity, to the base activity's presenter
 * injection.
 */
package com.dy.njyp.mvp.ui.activity.mine;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CertificateActivity_MembersInjector implements MembersInjector<CertificateActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public CertificateActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<CertificateActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new CertificateActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CertificateActivity instance) {
    // Each call fetches from the provider again, so injecting twice may set a different instance
    // if the binding is unscoped.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
