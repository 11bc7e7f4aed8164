/*
 * A Dagger factory that builds AccountBindingModel by constructor injection with an
 * IRepositoryManager and then fills its mGson and mApplication fields through
 * AccountBindingModel_MembersInjector. The providers are read on every get, so whether values are
 * shared depends on those providers.
 */
package com.dy.njyp.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountBindingModel_Factory implements Factory<AccountBindingModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AccountBindingModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  /**
   * Field injection has to follow construction, and each call returns a new AccountBindingModel.
   */
  @Override
  public AccountBindingModel get() {
    AccountBindingModel instance = new AccountBindingModel(repositoryManagerProvider.get());
    AccountBindingModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AccountBindingModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AccountBindingModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AccountBindingModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Builds a model from the constructor argument only, so mGson and mApplication stay unset until
   * a members injector runs.
   */
  public static AccountBindingModel newInstance(IRepositoryManager repositoryManager) {
    return new AccountBindingModel(repositoryManager);
  }
}
