/*
 * Supplies a LiveMoreFragment with a CommonPresenter: the provider is held and read once per
 * injectMembers call, then passed to the base-fragment setter.
 */
package com.dy.njyp.mvp.ui.fragment.live;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveMoreFragment_MembersInjector
    implements MembersInjector<LiveMoreFragment> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public LiveMoreFragment_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Same as calling the constructor, returned as the interface type.
   */
  public static MembersInjector<LiveMoreFragment> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new LiveMoreFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(LiveMoreFragment instance) {
    // Must run before the fragment uses its presenter, because the presenter is only set here.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
