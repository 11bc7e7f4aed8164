/*
 * Supplies ForgetContract.Model for injection. Each get call obtains a ForgetModel from the stored
 * provider and passes it through the module's provideForgetModel, and a null result is rejected.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.ForgetContract;
import com.dy.njyp.mvp.model.ForgetModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ForgetModule_ProvideForgetModelFactory
    implements Factory<ForgetContract.Model> {
  private final ForgetModule module;

  private final Provider<ForgetModel> modelProvider;

  public ForgetModule_ProvideForgetModelFactory(
      ForgetModule module, Provider<ForgetModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public ForgetContract.Model get() {
    // The provider is asked again on every get call, so whether callers share one ForgetModel
    // depends on how ForgetModel is bound.
    return provideForgetModel(module, modelProvider.get());
  }

  public static ForgetModule_ProvideForgetModelFactory create(
      ForgetModule module, Provider<ForgetModel> modelProvider) {
    return new ForgetModule_ProvideForgetModelFactory(module, modelProvider);
  }

  public static ForgetContract.Model provideForgetModel(ForgetModule instance, ForgetModel model) {
    // checkNotNull throws NullPointerException with this message if the module returns null, so a
    // null is never injected.
    return Preconditions.checkNotNull(
        instance.provideForgetModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
