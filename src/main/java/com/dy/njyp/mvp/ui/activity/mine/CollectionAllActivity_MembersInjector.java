/*
 * Members injector for CollectionAllActivity that stores a CommonPresenter provider; when
 * injectMembers runs, it fetches a presenter and passes it to the base activity's presenter
 * injection.
 */
package com.dy.njyp.mvp.ui.activity.mine;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CollectionAllActivity_MembersInjector implements MembersInjector<CollectionAllActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public CollectionAllActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<CollectionAllActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new CollectionAllActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CollectionAllActivity instance) {
    // The activity argument is filled in place; this method returns nothing and keeps no reference
    // to it.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
