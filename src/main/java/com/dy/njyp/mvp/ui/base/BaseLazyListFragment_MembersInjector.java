/*
 * Supplies a BaseLazyListFragment with its presenter by taking one from the given Provider and
 * passing it to BaseFragment's injector.
 */
package com.dy.njyp.mvp.ui.base;

import com.jess.arms.mvp.IPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseLazyListFragment_MembersInjector<P extends IPresenter> implements MembersInjector<BaseLazyListFragment<P>> {
  private final Provider<P> mPresenterProvider;

  public BaseLazyListFragment_MembersInjector(Provider<P> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <P extends IPresenter> MembersInjector<BaseLazyListFragment<P>> create(
      Provider<P> mPresenterProvider) {
    return new BaseLazyListFragment_MembersInjector<P>(mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseLazyListFragment<P> instance) {
    // A presenter is fetched from the provider on every injection, not cached in this injector.
    com.jess.arms.base.BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
