/*
 * Gives LiveRecruitmentManageActivity its CommonPresenter by reading the provider held since
 * construction and passing that value to the base-activity injector on every injectMembers call.
 */
package com.dy.njyp.mvp.ui.activity.live;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveRecruitmentManageActivity_MembersInjector implements MembersInjector<LiveRecruitmentManageActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public LiveRecruitmentManageActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Does the same as the constructor and adds no caching, so each call yields a separate injector
   * sharing the given provider.
   */
  public static MembersInjector<LiveRecruitmentManageActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new LiveRecruitmentManageActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(LiveRecruitmentManageActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
