/*
 * Fills in a TopicRankFragment's CommonPresenter: the provider is kept at construction and read
 * when injectMembers calls the base-fragment setter.
 */
package com.dy.njyp.mvp.ui.fragment.home;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopicRankFragment_MembersInjector
    implements MembersInjector<TopicRankFragment> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public TopicRankFragment_MembersInjector(
      Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * The factory takes the provider unchanged and returns it wrapped as a MembersInjector.
   */
  public static MembersInjector<TopicRankFragment> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new TopicRankFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(TopicRankFragment instance) {
    // The presenter fetched here is handed straight to the base helper and not stored in this
    // injector.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
