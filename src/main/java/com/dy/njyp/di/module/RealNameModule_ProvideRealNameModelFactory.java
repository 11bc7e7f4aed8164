/*
 * Supplies RealNameContract.Model for injection. get takes a RealNameModel from the stored
 * provider, passes it to the module's provideRealNameModel and throws if the module gives back
 * null.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.RealNameContract;
import com.dy.njyp.mvp.model.RealNameModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RealNameModule_ProvideRealNameModelFactory
    implements Factory<RealNameContract.Model> {
  private final RealNameModule module;

  private final Provider<RealNameModel> modelProvider;

  public RealNameModule_ProvideRealNameModelFactory(
      RealNameModule module, Provider<RealNameModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public RealNameContract.Model get() {
    // The RealNameModel provider is called on each get, so instance reuse depends on how
    // RealNameModel is bound, not on this factory.
    return provideRealNameModel(module, modelProvider.get());
  }

  public static RealNameModule_ProvideRealNameModelFactory create(
      RealNameModule module, Provider<RealNameModel> modelProvider) {
    return new RealNameModule_ProvideRealNameModelFactory(module, modelProvider);
  }

  public static RealNameContract.Model provideRealNameModel(
      RealNameModule instance, RealNameModel model) {
    // checkNotNull throws NullPointerException with this message when provideRealNameModel returns
    // null, so a null model is never handed out.
    return Preconditions.checkNotNull(
        instance.provideRealNameModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
