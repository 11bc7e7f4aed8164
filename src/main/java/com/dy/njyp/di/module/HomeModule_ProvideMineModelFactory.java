/*
 * Supplies HomeContract.Model for injection. get pulls a HomeModel from the stored provider, hands
 * it to the module's provideMineModel and refuses a null result.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.HomeContract;
import com.dy.njyp.mvp.model.HomeModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeModule_ProvideMineModelFactory
    implements Factory<HomeContract.Model> {
  private final HomeModule module;

  private final Provider<HomeModel> modelProvider;

  public HomeModule_ProvideMineModelFactory(
      HomeModule module, Provider<HomeModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public HomeContract.Model get() {
    // The provider is called again for each get, so whether the HomeModel is shared is decided by
    // its own binding.
    return provideMineModel(module, modelProvider.get());
  }

  public static HomeModule_ProvideMineModelFactory create(
      HomeModule module, Provider<HomeModel> modelProvider) {
    return new HomeModule_ProvideMineModelFactory(module, modelProvider);
  }

  public static HomeContract.Model provideMineModel(HomeModule instance, HomeModel model) {
    // checkNotNull turns a null return from provideMineModel into a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        instance.provideMineModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
