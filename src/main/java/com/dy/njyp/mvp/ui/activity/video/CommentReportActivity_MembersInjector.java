/*
 * Gives a CommentReportActivity its CommonPresenter through Dagger's MembersInjector contract.
 * create or the constructor keeps a Provider, and injectMembers pulls a presenter from it and sets
 * it through the base activity's injector.
 */
package com.dy.njyp.mvp.ui.activity.video;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommentReportActivity_MembersInjector implements MembersInjector<CommentReportActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public CommentReportActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<CommentReportActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new CommentReportActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CommentReportActivity instance) {
    // Each call takes a fresh get(), so whether two activities share a presenter depends on how
    // the Provider is scoped.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
