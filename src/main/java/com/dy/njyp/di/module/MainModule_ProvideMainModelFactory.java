/*
 * Supplies MainContract.Model for injection. get draws a MainModel from the stored provider,
 * passes it to the module's provideMainModel and rejects a null result.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.MainContract;
import com.dy.njyp.mvp.model.MainModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainModule_ProvideMainModelFactory
    implements Factory<MainContract.Model> {
  private final MainModule module;

  private final Provider<MainModel> modelProvider;

  public MainModule_ProvideMainModelFactory(
      MainModule module, Provider<MainModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public MainContract.Model get() {
    // The provider is consulted on each get, so sharing of MainModel instances depends on how
    // MainModel is bound.
    return provideMainModel(module, modelProvider.get());
  }

  public static MainModule_ProvideMainModelFactory create(
      MainModule module, Provider<MainModel> modelProvider) {
    return new MainModule_ProvideMainModelFactory(module, modelProvider);
  }

  public static MainContract.Model provideMainModel(MainModule instance, MainModel model) {
    // A null from provideMainModel makes checkNotNull throw NullPointerException with this message
    // rather than inject null.
    return Preconditions.checkNotNull(
        instance.provideMainModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
