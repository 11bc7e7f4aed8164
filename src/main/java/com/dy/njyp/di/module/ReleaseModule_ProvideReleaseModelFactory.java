/*
 * Supplies ReleaseContract.Model for injection. get draws a ReleaseModel from the stored provider,
 * hands it to the module's provideReleaseModel and throws rather than return null.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.ReleaseContract;
import com.dy.njyp.mvp.model.ReleaseModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReleaseModule_ProvideReleaseModelFactory
    implements Factory<ReleaseContract.Model> {
  private final ReleaseModule module;

  private final Provider<ReleaseModel> modelProvider;

  public ReleaseModule_ProvideReleaseModelFactory(
      ReleaseModule module, Provider<ReleaseModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public ReleaseContract.Model get() {
    // The ReleaseModel provider is asked again on every get call, so sharing of instances follows
    // the ReleaseModel binding.
    return provideReleaseModel(module, modelProvider.get());
  }

  public static ReleaseModule_ProvideReleaseModelFactory create(
      ReleaseModule module, Provider<ReleaseModel> modelProvider) {
    return new ReleaseModule_ProvideReleaseModelFactory(module, modelProvider);
  }

  public static ReleaseContract.Model provideReleaseModel(
      ReleaseModule instance, ReleaseModel model) {
    // A null from provideReleaseModel makes checkNotNull throw NullPointerException with this
    // message, so no null model is injected.
    return Preconditions.checkNotNull(
        instance.provideReleaseModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
