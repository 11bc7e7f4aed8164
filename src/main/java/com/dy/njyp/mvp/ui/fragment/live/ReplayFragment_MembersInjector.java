/*
 * Injects a CommonPresenter into a ReplayFragment, reading the stored provider when injectMembers
 * runs and passing the result to the base-fragment helper.
 */
package com.dy.njyp.mvp.ui.fragment.live;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReplayFragment_MembersInjector
    implements MembersInjector<ReplayFragment> {
  /**
   * The only state in this injector, set once and never reassigned.
   */
  private final Provider<CommonPresenter> mPresenterProvider;

  public ReplayFragment_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ReplayFragment> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new ReplayFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ReplayFragment instance) {
    // An exception from get leaves the fragment without a presenter and reaches the caller.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
