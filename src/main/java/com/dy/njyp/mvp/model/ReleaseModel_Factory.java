/*
 * Builds ReleaseModel objects for Dagger. get() constructs the model with the repository manager,
 * then fills its Gson and Application fields via ReleaseModel_MembersInjector's static setters.
 * The providers are kept from construction and queried on each get(), so every call makes a fresh
 * model.
 */
package com.dy.njyp.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * ================================================
 * 此类用于构建 {@link ReleaseModel} 对象
 * ================================================
 */
public final class ReleaseModel_Factory implements Factory<ReleaseModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public ReleaseModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public ReleaseModel get() {
    // Construction precedes the field writes because the setters need this instance.
    ReleaseModel instance = new ReleaseModel(repositoryManagerProvider.get());
    ReleaseModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    ReleaseModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  /**
   * Only wraps the three providers; values are fetched later, inside get().
   */
  public static ReleaseModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new ReleaseModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Sets only the repository manager; mGson and mApplication remain unassigned.
   */
  public static ReleaseModel newInstance(IRepositoryManager repositoryManager) {
    return new ReleaseModel(repositoryManager);
  }
}
