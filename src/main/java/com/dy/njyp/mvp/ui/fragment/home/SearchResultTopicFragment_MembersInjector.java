/*
 * Wires a SearchPresenter into a SearchResultTopicFragment: create wraps a provider, and
 * injectMembers pulls one presenter per call into the base fragment's presenter slot.
 */
package com.dy.njyp.mvp.ui.fragment.home;

import com.dy.njyp.mvp.presenter.SearchPresenter;
import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchResultTopicFragment_MembersInjector
    implements MembersInjector<SearchResultTopicFragment> {
  private final Provider<SearchPresenter> mPresenterProvider;

  public SearchResultTopicFragment_MembersInjector(
      Provider<SearchPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * A static factory that matches the constructor; each call returns a fresh injector around the
   * same provider.
   */
  public static MembersInjector<SearchResultTopicFragment> create(
      Provider<SearchPresenter> mPresenterProvider) {
    return new SearchResultTopicFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SearchResultTopicFragment instance) {
    // Inject after the fragment is built, since the presenter is set from outside the fragment.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
