/*
 * Gives InputCodeRegisterThirdPhoneActivity a CommonPresenter; it stores one provider, and each
 * injectMembers call fetches a presenter and delegates the assignment to the base-activity
 * injector.
 */
package com.dy.njyp.mvp.ui.activity.login;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InputCodeRegisterThirdPhoneActivity_MembersInjector implements MembersInjector<InputCodeRegisterThirdPhoneActivity> {
  /**
   * Held for the injector's lifetime; being final, it cannot be swapped after construction.
   */
  private final Provider<CommonPresenter> mPresenterProvider;

  public InputCodeRegisterThirdPhoneActivity_MembersInjector(
      Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<InputCodeRegisterThirdPhoneActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new InputCodeRegisterThirdPhoneActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(InputCodeRegisterThirdPhoneActivity instance) {
    // Fetch comes before assignment, so if get() throws, the base injector is never called.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
