/*
 * Sets a LiveFragment's CommonPresenter from a stored provider through the base-fragment helper
 * whenever injectMembers is called.
 */
package com.dy.njyp.mvp.ui.fragment.live;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveFragment_MembersInjector
    implements MembersInjector<LiveFragment> {
  private final Provider<CommonPresenter> mPresenterProvider;

  /**
   * Only stores the provider; get is first called during injection.
   */
  public LiveFragment_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<LiveFragment> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new LiveFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(LiveFragment instance) {
    // Each injection pulls a presenter anew, so two fragments may or may not share one.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
