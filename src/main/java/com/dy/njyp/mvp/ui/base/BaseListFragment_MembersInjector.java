/*
 * Implements Dagger's MembersInjector for BaseListFragment. Each injectMembers call asks the held
 * presenter provider for a presenter and sets it on the fragment through
 * BaseFragment_MembersInjector. The static create method builds the same injector as the
 * constructor does.
 */
package com.dy.njyp.mvp.ui.base;

import com.jess.arms.base.BaseFragment_MembersInjector;
import com.jess.arms.mvp.IPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseListFragment_MembersInjector<P extends IPresenter>
    implements MembersInjector<BaseListFragment<P>> {
  private final Provider<P> mPresenterProvider;

  public BaseListFragment_MembersInjector(Provider<P> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <P extends IPresenter> MembersInjector<BaseListFragment<P>> create(
      Provider<P> mPresenterProvider) {
    return new BaseListFragment_MembersInjector<P>(mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseListFragment<P> instance) {
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
