/*
 * Supplies PersonalContract.Model for injection. get obtains a PersonalModel from the stored
 * provider, routes it through the module's providePersonalModel and throws instead of returning
 * null.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.PersonalContract;
import com.dy.njyp.mvp.model.PersonalModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersonalModule_ProvidePersonalModelFactory
    implements Factory<PersonalContract.Model> {
  private final PersonalModule module;

  private final Provider<PersonalModel> modelProvider;

  public PersonalModule_ProvidePersonalModelFactory(
      PersonalModule module, Provider<PersonalModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public PersonalContract.Model get() {
    // The PersonalModel provider is queried on every get call, so whether callers share an
    // instance is decided by the PersonalModel binding.
    return providePersonalModel(module, modelProvider.get());
  }

  public static PersonalModule_ProvidePersonalModelFactory create(
      PersonalModule module, Provider<PersonalModel> modelProvider) {
    return new PersonalModule_ProvidePersonalModelFactory(module, modelProvider);
  }

  public static PersonalContract.Model providePersonalModel(
      PersonalModule instance, PersonalModel model) {
    // If providePersonalModel returns null, checkNotNull throws NullPointerException with this
    // message, so a null model never reaches the injection site.
    return Preconditions.checkNotNull(
        instance.providePersonalModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
