/*
 * Supplies WelcomeContract.Model to Dagger. get() resolves a WelcomeModel through modelProvider,
 * hands it to WelcomeModule.provideWelcomeModel and returns that result. The constructor and
 * create only store their two inputs.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.WelcomeContract;
import com.dy.njyp.mvp.model.WelcomeModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WelcomeModule_ProvideWelcomeModelFactory implements Factory<WelcomeContract.Model> {
  private final WelcomeModule module;

  private final Provider<WelcomeModel> modelProvider;

  public WelcomeModule_ProvideWelcomeModelFactory(WelcomeModule module,
      Provider<WelcomeModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public WelcomeContract.Model get() {
    // Because the Provider is called each time, repeated calls may yield different WelcomeModel
    // instances unless that Provider is scoped.
    return provideWelcomeModel(module, modelProvider.get());
  }

  public static WelcomeModule_ProvideWelcomeModelFactory create(WelcomeModule module,
      Provider<WelcomeModel> modelProvider) {
    return new WelcomeModule_ProvideWelcomeModelFactory(module, modelProvider);
  }

  public static WelcomeContract.Model provideWelcomeModel(WelcomeModule instance,
      WelcomeModel model) {
    // A null result fails here with a NullPointerException instead of reaching the injection site.
    return Preconditions.checkNotNull(instance.provideWelcomeModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
