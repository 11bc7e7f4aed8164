/*
 * Builds FansModel objects for injection. get() passes the repository manager from its provider to
 * the constructor. It then sets mGson and mApplication through FansModel_MembersInjector, so each
 * call returns a new object with all three values in place. newInstance runs only the constructor
 * and leaves both fields unassigned.
 */
package com.dy.njyp.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FansModel_Factory implements Factory<FansModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public FansModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public FansModel get() {
    // The constructor runs before either field is set, so it cannot rely on mGson or mApplication;
    // they are only assigned on the next two lines.
    FansModel instance = new FansModel(repositoryManagerProvider.get());
    FansModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    FansModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static FansModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new FansModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  public static FansModel newInstance(IRepositoryManager repositoryManager) {
    return new FansModel(repositoryManager);
  }
}
