/*
 * Implements Dagger's MembersInjector for BaseWebViewFragment, whose presenter type is fixed to
 * CommonPresenter. Each injectMembers call asks the held provider for a CommonPresenter and sets
 * it on the fragment through BaseFragment_MembersInjector. The static create method builds the
 * same injector as the constructor does.
 */
package com.dy.njyp.mvp.ui.base;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseWebViewFragment_MembersInjector
    implements MembersInjector<BaseWebViewFragment> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public BaseWebViewFragment_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<BaseWebViewFragment> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new BaseWebViewFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseWebViewFragment instance) {
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
