/*
 * Supplies FriendContract.Model for injection. get takes a FriendModel from the stored provider
 * and routes it through the module's provideMineModel, and a null return is turned into an
 * exception.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.FriendContract;
import com.dy.njyp.mvp.model.FriendModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FriendModule_ProvideMineModelFactory
    implements Factory<FriendContract.Model> {
  private final FriendModule module;

  private final Provider<FriendModel> modelProvider;

  public FriendModule_ProvideMineModelFactory(
      FriendModule module, Provider<FriendModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public FriendContract.Model get() {
    // The FriendModel provider is called on every get call, so instance sharing follows the
    // FriendModel binding, not this factory.
    return provideMineModel(module, modelProvider.get());
  }

  public static FriendModule_ProvideMineModelFactory create(
      FriendModule module, Provider<FriendModel> modelProvider) {
    return new FriendModule_ProvideMineModelFactory(module, modelProvider);
  }

  public static FriendContract.Model provideMineModel(FriendModule instance, FriendModel model) {
    // If provideMineModel returns null, checkNotNull throws NullPointerException carrying this
    // message instead of passing null on.
    return Preconditions.checkNotNull(
        instance.provideMineModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
