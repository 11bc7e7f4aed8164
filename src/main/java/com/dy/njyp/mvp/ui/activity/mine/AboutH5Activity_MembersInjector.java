/*
 * Injects a CommonPresenter into an AboutH5Activity. The provider given at construction is kept,
 * and injectMembers pulls one presenter from it and leaves the assignment to the base activity's
 * injector.
 */
package com.dy.njyp.mvp.ui.activity.mine;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutH5Activity_MembersInjector implements MembersInjector<AboutH5Activity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public AboutH5Activity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AboutH5Activity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new AboutH5Activity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AboutH5Activity instance) {
    // The provider is consulted on every call and nothing is cached here, so repeated injection
    // may or may not yield the same presenter.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
