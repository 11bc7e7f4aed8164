/*
 * Gives a ReserveFragment its CommonPresenter through the base-fragment setter, taking the value
 * from the provider stored when the injector is made.
 */
package com.dy.njyp.mvp.ui.fragment.live;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReserveFragment_MembersInjector
    implements MembersInjector<ReserveFragment> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public ReserveFragment_MembersInjector(
      Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * A new injector each call; it shares whatever provider it is given.
   */
  public static MembersInjector<ReserveFragment> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new ReserveFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ReserveFragment instance) {
    // The provider is called once per injection, and its binding decides whether the presenter is
    // new or shared.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
