/*
 * Fills the presenter field of a RegisterThirdPhoneFastActivity with a CommonPresenter from the
 * supplied Provider, and BaseActivity_MembersInjector.injectMPresenter performs the actual
 * assignment.
 */
package com.dy.njyp.mvp.ui.activity.login;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterThirdPhoneFastActivity_MembersInjector implements MembersInjector<RegisterThirdPhoneFastActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public RegisterThirdPhoneFastActivity_MembersInjector(
      Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<RegisterThirdPhoneFastActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new RegisterThirdPhoneFastActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(RegisterThirdPhoneFastActivity instance) {
    // A presenter is requested from the provider on each injection, so reuse across instances
    // follows the provider's scope.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
