/*
 * Implements Dagger's MembersInjector for BaseTabFragment. Each injectMembers call asks the held
 * presenter provider for a presenter and sets it on the fragment through
 * BaseFragment_MembersInjector. The static create method builds the same injector as the
 * constructor does.
 */
package com.dy.njyp.mvp.ui.base;

import com.jess.arms.base.BaseFragment_MembersInjector;
import com.jess.arms.mvp.IPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseTabFragment_MembersInjector<P extends IPresenter>
    implements MembersInjector<BaseTabFragment<P>> {
  private final Provider<P> mPresenterProvider;

  public BaseTabFragment_MembersInjector(Provider<P> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <P extends IPresenter> MembersInjector<BaseTabFragment<P>> create(
      Provider<P> mPresenterProvider) {
    return new BaseTabFragment_MembersInjector<P>(mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseTabFragment<P> instance) {
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
