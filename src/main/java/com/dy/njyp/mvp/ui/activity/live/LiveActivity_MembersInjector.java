/*
 * Hands a LiveActivity its CommonPresenter: the stored provider is queried on each injectMembers
 * call, and the result goes, with the activity, to the shared base-activity injector.
 */
package com.dy.njyp.mvp.ui.activity.live;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveActivity_MembersInjector implements MembersInjector<LiveActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public LiveActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<LiveActivity> create(Provider<CommonPresenter> mPresenterProvider) {
    return new LiveActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(LiveActivity instance) {
    // The provider is asked once per call, so injecting the same activity twice queries it twice.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
