package com.dy.njyp.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Makes FriendModel objects for injection. get() hands the provided repository manager to the
 * constructor, then sets mGson and mApplication via FriendModel_MembersInjector, creating a new
 * object and reading all three providers on every call. create just stores the providers.
 * newInstance skips the field step entirely, so its result has neither field assigned.
 */
public final class FriendModel_Factory implements Factory<FriendModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public FriendModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public FriendModel get() {
    // mGson and mApplication are written only after this constructor returns, so the FriendModel
    // constructor cannot use them.
    FriendModel instance = new FriendModel(repositoryManagerProvider.get());
    FriendModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    FriendModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static FriendModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new FriendModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  public static FriendModel newInstance(IRepositoryManager repositoryManager) {
    return new FriendModel(repositoryManager);
  }
}
