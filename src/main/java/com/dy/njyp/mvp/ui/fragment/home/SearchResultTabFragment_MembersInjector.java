/*
 * Gives each SearchResultTabFragment a SearchPresenter taken from the stored provider, through the
 * same base-fragment presenter setter.
 */
package com.dy.njyp.mvp.ui.fragment.home;

import com.dy.njyp.mvp.presenter.SearchPresenter;
import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchResultTabFragment_MembersInjector
    implements MembersInjector<SearchResultTabFragment> {
  private final Provider<SearchPresenter> mPresenterProvider;

  public SearchResultTabFragment_MembersInjector(
      Provider<SearchPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SearchResultTabFragment> create(
      Provider<SearchPresenter> mPresenterProvider) {
    return new SearchResultTabFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SearchResultTabFragment instance) {
    // Injecting the same fragment twice fetches a second presenter, and the base helper receives
    // the newer one.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
