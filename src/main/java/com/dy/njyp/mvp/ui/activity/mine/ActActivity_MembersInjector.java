/*
 * Members injector for ActActivity that keeps a CommonPresenter provider and, in injectMembers,
 * passes one fetched presenter to the base activity's presenter injection.
 */
package com.dy.njyp.mvp.ui.activity.mine;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActActivity_MembersInjector implements MembersInjector<ActActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public ActActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Same result as the constructor; the provider is stored, not called, until injectMembers runs.
   */
  public static MembersInjector<ActActivity> create(Provider<CommonPresenter> mPresenterProvider) {
    return new ActActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ActActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
