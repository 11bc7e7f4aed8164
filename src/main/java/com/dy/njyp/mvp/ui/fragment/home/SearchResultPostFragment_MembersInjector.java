/*
 * Supplies a SearchResultPostFragment with its SearchPresenter: the provider given to create or
 * the constructor is kept, and each injectMembers call passes one fetched presenter to the
 * base-fragment helper.
 */
package com.dy.njyp.mvp.ui.fragment.home;

import com.dy.njyp.mvp.presenter.SearchPresenter;
import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchResultPostFragment_MembersInjector
    implements MembersInjector<SearchResultPostFragment> {
  private final Provider<SearchPresenter> mPresenterProvider;

  public SearchResultPostFragment_MembersInjector(
      Provider<SearchPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SearchResultPostFragment> create(
      Provider<SearchPresenter> mPresenterProvider) {
    return new SearchResultPostFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SearchResultPostFragment instance) {
    // The provider is asked on every call and nothing is cached here, so whether fragments share a
    // presenter depends on the provider.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
