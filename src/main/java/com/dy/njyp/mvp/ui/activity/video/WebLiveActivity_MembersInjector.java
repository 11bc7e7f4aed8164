/*
 * Injects a CommonPresenter into a WebLiveActivity. create keeps the Provider, and each
 * injectMembers call obtains a presenter and stores it on the activity via the base activity
 * injector.
 */
package com.dy.njyp.mvp.ui.activity.video;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebLiveActivity_MembersInjector implements MembersInjector<WebLiveActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public WebLiveActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<WebLiveActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new WebLiveActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(WebLiveActivity instance) {
    // The presenter comes from the Provider at call time, so its scope decides whether instances
    // share one.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
