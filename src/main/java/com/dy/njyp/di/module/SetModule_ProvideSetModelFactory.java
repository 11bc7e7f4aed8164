/*
 * Supplies SetContract.Model for injection. get fetches a SetModel from the stored provider,
 * routes it through the module's provideSetModel and rejects a null result.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.SetContract;
import com.dy.njyp.mvp.model.SetModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SetModule_ProvideSetModelFactory
    implements Factory<SetContract.Model> {
  private final SetModule module;

  private final Provider<SetModel> modelProvider;

  public SetModule_ProvideSetModelFactory(
      SetModule module, Provider<SetModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public SetContract.Model get() {
    // The provider is called again on each get, so SetModel sharing depends on its own binding.
    return provideSetModel(module, modelProvider.get());
  }

  public static SetModule_ProvideSetModelFactory create(
      SetModule module, Provider<SetModel> modelProvider) {
    return new SetModule_ProvideSetModelFactory(module, modelProvider);
  }

  public static SetContract.Model provideSetModel(SetModule instance, SetModel model) {
    // checkNotNull turns a null return from provideSetModel into a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        instance.provideSetModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
