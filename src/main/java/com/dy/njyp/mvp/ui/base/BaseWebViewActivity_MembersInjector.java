/*
 * Implements Dagger's MembersInjector for BaseWebViewActivity, whose presenter type is fixed to
 * CommonPresenter. Each injectMembers call asks the held provider for a CommonPresenter and sets
 * it on the activity through BaseActivity_MembersInjector. The static create method builds the
 * same injector as the constructor does.
 */
package com.dy.njyp.mvp.ui.base;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseWebViewActivity_MembersInjector
    implements MembersInjector<BaseWebViewActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public BaseWebViewActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<BaseWebViewActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new BaseWebViewActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseWebViewActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
