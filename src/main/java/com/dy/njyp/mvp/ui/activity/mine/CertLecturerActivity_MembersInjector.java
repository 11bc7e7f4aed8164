/*
 * Dagger members injector for CertLecturerActivity that holds a CommonPresenter provider;
 * injectMembers takes a presenter from it and passes it to the base activity's presenter
 * injection.
 */
package com.dy.njyp.mvp.ui.activity.mine;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CertLecturerActivity_MembersInjector implements MembersInjector<CertLecturerActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public CertLecturerActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Static factory that returns a new injector around the given provider; no presenter is
   * requested yet.
   */
  public static MembersInjector<CertLecturerActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new CertLecturerActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CertLecturerActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
