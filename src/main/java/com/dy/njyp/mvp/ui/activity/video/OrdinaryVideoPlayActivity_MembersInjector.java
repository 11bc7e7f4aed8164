/*
 * Hands an OrdinaryVideoPlayActivity its CommonPresenter. The Provider passed to create or the
 * constructor is kept, and on each injectMembers call it is asked for a presenter that the base
 * activity injector then assigns.
 */
package com.dy.njyp.mvp.ui.activity.video;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrdinaryVideoPlayActivity_MembersInjector
    implements MembersInjector<OrdinaryVideoPlayActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public OrdinaryVideoPlayActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<OrdinaryVideoPlayActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new OrdinaryVideoPlayActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(OrdinaryVideoPlayActivity instance) {
    // The field write lives in BaseActivity_MembersInjector, so this class only chooses the
    // presenter type for this activity.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
