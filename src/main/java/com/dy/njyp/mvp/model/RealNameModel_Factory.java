/*
 * Builds RealNameModel objects for Dagger. get() creates the model from the repository manager
 * provider, then sets its Gson and Application fields through RealNameModel_MembersInjector's
 * static setters. The providers are captured at construction and queried again on every get(), so
 * each call returns a new model.
 */
package com.dy.njyp.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * ================================================
 * 此类用于构建 {@link RealNameModel} 对象
 * ================================================
 */
public final class RealNameModel_Factory implements Factory<RealNameModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public RealNameModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public RealNameModel get() {
    // The instance has to exist first, since the following setters assign its fields.
    RealNameModel instance = new RealNameModel(repositoryManagerProvider.get());
    RealNameModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    RealNameModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  /**
   * Holds the providers only; none is asked for a value until get() runs.
   */
  public static RealNameModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new RealNameModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Injects nothing beyond the repository manager, leaving mGson and mApplication unset.
   */
  public static RealNameModel newInstance(IRepositoryManager repositoryManager) {
    return new RealNameModel(repositoryManager);
  }
}
