/*
 * Supplies UserHomeContract.Model to Dagger. Each get() pulls a UserHomeModel from modelProvider
 * and passes it to UserHomeModule.provideUserHomeModel. The static create only stores the module
 * and provider, so nothing is resolved until get() runs.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.UserHomeContract;
import com.dy.njyp.mvp.model.UserHomeModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserHomeModule_ProvideUserHomeModelFactory implements Factory<UserHomeContract.Model> {
  private final UserHomeModule module;

  private final Provider<UserHomeModel> modelProvider;

  public UserHomeModule_ProvideUserHomeModelFactory(UserHomeModule module,
      Provider<UserHomeModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public UserHomeContract.Model get() {
    // The Provider is consulted on every call, so each call can receive a different UserHomeModel
    // unless that Provider is scoped.
    return provideUserHomeModel(module, modelProvider.get());
  }

  public static UserHomeModule_ProvideUserHomeModelFactory create(UserHomeModule module,
      Provider<UserHomeModel> modelProvider) {
    return new UserHomeModule_ProvideUserHomeModelFactory(module, modelProvider);
  }

  public static UserHomeContract.Model provideUserHomeModel(UserHomeModule instance,
      UserHomeModel model) {
    // A null from the module throws a NullPointerException with this message instead of being
    // injected.
    return Preconditions.checkNotNull(instance.provideUserHomeModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
