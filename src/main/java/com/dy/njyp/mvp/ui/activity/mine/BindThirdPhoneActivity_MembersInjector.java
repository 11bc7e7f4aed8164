/*
 * Dagger injector for BindThirdPhoneActivity that uses the same BindPresenter type as the
 * bind-phone screen. It keeps a provider, and on injectMembers it fetches a presenter and hands it
 * to the base activity's presenter injection.
 */
package com.dy.njyp.mvp.ui.activity.mine;

import com.dy.njyp.mvp.presenter.BindPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BindThirdPhoneActivity_MembersInjector implements MembersInjector<BindThirdPhoneActivity> {
  private final Provider<BindPresenter> mPresenterProvider;

  public BindThirdPhoneActivity_MembersInjector(Provider<BindPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<BindThirdPhoneActivity> create(
      Provider<BindPresenter> mPresenterProvider) {
    return new BindThirdPhoneActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(BindThirdPhoneActivity instance) {
    // A failure inside the provider's get() propagates out of this call, because nothing is caught
    // here.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
