/*
 * Hands a SearchResultUserVideoFragment its SearchPresenter by keeping a provider and, on each
 * injectMembers, giving the base-fragment helper whatever that provider returns.
 */
package com.dy.njyp.mvp.ui.fragment.home;

import com.dy.njyp.mvp.presenter.SearchPresenter;
import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchResultUserVideoFragment_MembersInjector
    implements MembersInjector<SearchResultUserVideoFragment> {
  /**
   * Final and set once, so this injector always draws from the provider it was built with.
   */
  private final Provider<SearchPresenter> mPresenterProvider;

  public SearchResultUserVideoFragment_MembersInjector(
      Provider<SearchPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SearchResultUserVideoFragment> create(
      Provider<SearchPresenter> mPresenterProvider) {
    return new SearchResultUserVideoFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SearchResultUserVideoFragment instance) {
    // A failure inside get propagates out of injectMembers, and the fragment's presenter is then
    // not set.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
