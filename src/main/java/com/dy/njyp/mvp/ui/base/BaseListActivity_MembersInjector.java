/*
 * Supplies a BaseListActivity's presenter: each injectMembers call takes one presenter from the
 * provider and stores it through BaseActivity's injector.
 */
package com.dy.njyp.mvp.ui.base;

import com.jess.arms.mvp.IPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class BaseListActivity_MembersInjector<P extends IPresenter> implements MembersInjector<BaseListActivity<P>> {
  private final Provider<P> mPresenterProvider;

  public BaseListActivity_MembersInjector(Provider<P> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <P extends IPresenter> MembersInjector<BaseListActivity<P>> create(
      Provider<P> mPresenterProvider) {
    return new BaseListActivity_MembersInjector<>(mPresenterProvider);}

  @Override
  public void injectMembers(BaseListActivity<P> instance) {
    // get() runs on every injection, so the provider's scope decides whether screens share a
    // presenter.
    com.jess.arms.base.BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
