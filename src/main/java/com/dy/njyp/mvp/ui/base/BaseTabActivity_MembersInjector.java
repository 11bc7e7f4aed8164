/*
 * Implements Dagger's MembersInjector for BaseTabActivity. Each injectMembers call asks the held
 * presenter provider for a presenter and sets it on the activity through
 * BaseActivity_MembersInjector. The static create method builds the same injector as the
 * constructor does.
 */
package com.dy.njyp.mvp.ui.base;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.mvp.IPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseTabActivity_MembersInjector<P extends IPresenter>
    implements MembersInjector<BaseTabActivity<P>> {
  private final Provider<P> mPresenterProvider;

  public BaseTabActivity_MembersInjector(Provider<P> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <P extends IPresenter> MembersInjector<BaseTabActivity<P>> create(
      Provider<P> mPresenterProvider) {
    return new BaseTabActivity_MembersInjector<P>(mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseTabActivity<P> instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
