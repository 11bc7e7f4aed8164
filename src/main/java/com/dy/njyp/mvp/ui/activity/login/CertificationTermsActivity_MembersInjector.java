/*
 * Injects a CommonPresenter into CertificationTermsActivity; construction, direct or through
 * create, fixes the provider, and injectMembers later pulls from it.
 */
package com.dy.njyp.mvp.ui.activity.login;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CertificationTermsActivity_MembersInjector implements MembersInjector<CertificationTermsActivity> {
  /**
   * Final and set only in the constructor, so one injector always draws from the same provider.
   */
  private final Provider<CommonPresenter> mPresenterProvider;

  public CertificationTermsActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<CertificationTermsActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new CertificationTermsActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CertificationTermsActivity instance) {
    // The presenter is fetched before the base injector runs, so if the provider throws, the
    // activity is not touched.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
