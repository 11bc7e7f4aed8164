/*
 * Supplies SearchContract.View for injection by calling provideMineView on the SearchModule held
 * since construction.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.SearchContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchModule_ProvideMineViewFactory
    implements Factory<SearchContract.View> {
  private final SearchModule module;

  public SearchModule_ProvideMineViewFactory(SearchModule module) {
    this.module = module;
  }

  @Override
  public SearchContract.View get() {
    return provideMineView(module);
  }

  public static SearchModule_ProvideMineViewFactory create(SearchModule module) {
    return new SearchModule_ProvideMineViewFactory(module);
  }

  public static SearchContract.View provideMineView(SearchModule instance) {
    // The module call takes no arguments, so the view depends only on the stored module; a null
    // result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideMineView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
