/*
 * Builds UserHomeModel objects for Dagger. get() creates the model from the repository manager
 * provider, then sets its Gson and Application fields through the static setters of
 * UserHomeModel_MembersInjector. The three providers are kept from construction and queried on
 * each get(), so each call returns a separate model.
 */
package com.dy.njyp.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * ================================================
 * 此类用于构建 {@link UserHomeModel} 对象
 * ================================================
 */
public final class UserHomeModel_Factory implements Factory<UserHomeModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public UserHomeModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public UserHomeModel get() {
    // The instance is created before its fields are written, since the setters need it.
    UserHomeModel instance = new UserHomeModel(repositoryManagerProvider.get());
    UserHomeModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    UserHomeModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  /**
   * Holds the providers only; none is queried until get() is invoked.
   */
  public static UserHomeModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new UserHomeModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Supplies only the repository manager; mGson and mApplication are not set here.
   */
  public static UserHomeModel newInstance(IRepositoryManager repositoryManager) {
    return new UserHomeModel(repositoryManager);
  }
}
