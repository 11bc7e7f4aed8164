/*
 * Supplies SearchContract.Model for injection. get obtains a SearchModel from the stored provider,
 * passes it to the module's provideMineModel and rejects a null result.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.SearchContract;
import com.dy.njyp.mvp.model.SearchModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchModule_ProvideMineModelFactory
    implements Factory<SearchContract.Model> {
  private final SearchModule module;

  private final Provider<SearchModel> modelProvider;

  public SearchModule_ProvideMineModelFactory(
      SearchModule module, Provider<SearchModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public SearchContract.Model get() {
    // The SearchModel provider is queried on every get, so whether one instance is shared is
    // decided by the SearchModel binding.
    return provideMineModel(module, modelProvider.get());
  }

  public static SearchModule_ProvideMineModelFactory create(
      SearchModule module, Provider<SearchModel> modelProvider) {
    return new SearchModule_ProvideMineModelFactory(module, modelProvider);
  }

  public static SearchContract.Model provideMineModel(SearchModule instance, SearchModel model) {
    // checkNotNull throws NullPointerException with this message if provideMineModel returns null,
    // rather than passing null on.
    return Preconditions.checkNotNull(
        instance.provideMineModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
