/*
 * Sets the SearchPresenter on a SearchResultVideoFragment: the stored provider is read at
 * injection time, and the result goes to the shared base-fragment setter.
 */
package com.dy.njyp.mvp.ui.fragment.home;

import com.dy.njyp.mvp.presenter.SearchPresenter;
import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchResultVideoFragment_MembersInjector
    implements MembersInjector<SearchResultVideoFragment> {
  private final Provider<SearchPresenter> mPresenterProvider;

  public SearchResultVideoFragment_MembersInjector(
      Provider<SearchPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Returns the injector as the MembersInjector interface, so callers depend only on
   * injectMembers.
   */
  public static MembersInjector<SearchResultVideoFragment> create(
      Provider<SearchPresenter> mPresenterProvider) {
    return new SearchResultVideoFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SearchResultVideoFragment instance) {
    // One get per injection; the provider alone decides whether presenters are new or reused.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
