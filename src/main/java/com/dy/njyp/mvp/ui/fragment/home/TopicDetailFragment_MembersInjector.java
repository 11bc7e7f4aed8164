/*
 * Supplies a TopicDetailFragment with a CommonPresenter, read from a stored provider and set
 * through the shared base-fragment helper on each injectMembers.
 */
package com.dy.njyp.mvp.ui.fragment.home;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopicDetailFragment_MembersInjector
    implements MembersInjector<TopicDetailFragment> {
  /**
   * Read only in injectMembers, so the provider is not used before injection.
   */
  private final Provider<CommonPresenter> mPresenterProvider;

  public TopicDetailFragment_MembersInjector(
      Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<TopicDetailFragment> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new TopicDetailFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(TopicDetailFragment instance) {
    // Repeated injection calls get again and passes the new result on.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
