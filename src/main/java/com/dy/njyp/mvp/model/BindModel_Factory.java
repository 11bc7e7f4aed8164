/*
 * A Dagger factory that creates BindModel from an IRepositoryManager and then sets its mGson and
 * mApplication through the static methods of BindModel_MembersInjector. The providers are read on
 * each get.
 */
package com.dy.njyp.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BindModel_Factory implements Factory<BindModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public BindModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  /**
   * Construction comes before field injection, and every call yields a fresh BindModel.
   */
  @Override
  public BindModel get() {
    BindModel instance = new BindModel(repositoryManagerProvider.get());
    BindModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    BindModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static BindModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new BindModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Uses only the constructor, leaving mGson and mApplication unset until injection is done
   * separately.
   */
  public static BindModel newInstance(IRepositoryManager repositoryManager) {
    return new BindModel(repositoryManager);
  }
}
