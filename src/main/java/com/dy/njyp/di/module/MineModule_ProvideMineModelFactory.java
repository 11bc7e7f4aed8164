/*
 * Supplies MineContract.Model for injection. get fetches a MineModel from the stored provider,
 * passes it through the module's provideMineModel and rejects a null result.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.MineContract;
import com.dy.njyp.mvp.model.MineModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MineModule_ProvideMineModelFactory
    implements Factory<MineContract.Model> {
  private final MineModule module;

  private final Provider<MineModel> modelProvider;

  public MineModule_ProvideMineModelFactory(
      MineModule module, Provider<MineModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public MineContract.Model get() {
    // The provider is called again on each get, so MineModel sharing follows its own binding
    // rather than this factory.
    return provideMineModel(module, modelProvider.get());
  }

  public static MineModule_ProvideMineModelFactory create(
      MineModule module, Provider<MineModel> modelProvider) {
    return new MineModule_ProvideMineModelFactory(module, modelProvider);
  }

  public static MineContract.Model provideMineModel(MineModule instance, MineModel model) {
    // checkNotNull converts a null return from provideMineModel into a NullPointerException with
    // this message.
    return Preconditions.checkNotNull(
        instance.provideMineModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
