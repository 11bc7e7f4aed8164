/*
 * A Dagger factory that makes CommonModel with an IRepositoryManager and then fills mGson and
 * mApplication via CommonModel_MembersInjector. Each get reads the three providers again.
 */
package com.dy.njyp.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommonModel_Factory implements Factory<CommonModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public CommonModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  /**
   * The constructor runs before field injection, and every call returns a separate CommonModel.
   */
  @Override
  public CommonModel get() {
    CommonModel instance = new CommonModel(repositoryManagerProvider.get());
    CommonModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    CommonModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static CommonModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new CommonModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Only the constructor is applied here, so mGson and mApplication stay unset until injected.
   */
  public static CommonModel newInstance(IRepositoryManager repositoryManager) {
    return new CommonModel(repositoryManager);
  }
}
