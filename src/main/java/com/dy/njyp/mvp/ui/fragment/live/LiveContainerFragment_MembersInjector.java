/*
 * Gives a LiveContainerFragment its CommonPresenter by storing a provider and passing one
 * presenter from it to the base-fragment setter per injectMembers.
 */
package com.dy.njyp.mvp.ui.fragment.live;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveContainerFragment_MembersInjector
    implements MembersInjector<LiveContainerFragment> {
  /**
   * Fixed at construction; swapping presenters means building another injector.
   */
  private final Provider<CommonPresenter> mPresenterProvider;

  public LiveContainerFragment_MembersInjector(
      Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<LiveContainerFragment> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new LiveContainerFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(LiveContainerFragment instance) {
    // No check happens here, so a value returned by the provider is passed on as it is.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
