/*
 * Supplies GuideActivity with a CommonPresenter: the injector keeps a provider and, on each
 * injectMembers call, forwards one provider result plus the activity to the shared base-activity
 * injection step.
 */
package com.dy.njyp.mvp.ui.activity.login;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GuideActivity_MembersInjector implements MembersInjector<GuideActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public GuideActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<GuideActivity> create(Provider<CommonPresenter> mPresenterProvider) {
    return new GuideActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(GuideActivity instance) {
    // The base-activity injector receives both the activity and the presenter; this class injects
    // no other members.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
