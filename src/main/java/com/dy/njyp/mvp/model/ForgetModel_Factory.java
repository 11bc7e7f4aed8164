package com.dy.njyp.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Produces ForgetModel objects. get() constructs one with the provided repository manager and then
 * assigns mGson and mApplication using ForgetModel_MembersInjector, returning a new, fully
 * populated object on each call. create stores the three providers unchanged. newInstance only
 * runs the constructor, leaving both injected fields for the caller to fill.
 */
public final class ForgetModel_Factory implements Factory<ForgetModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public ForgetModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public ForgetModel get() {
    // Construction comes first and field assignment second, so the ForgetModel constructor must
    // not depend on mGson or mApplication.
    ForgetModel instance = new ForgetModel(repositoryManagerProvider.get());
    ForgetModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    ForgetModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static ForgetModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new ForgetModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  public static ForgetModel newInstance(IRepositoryManager repositoryManager) {
    return new ForgetModel(repositoryManager);
  }
}
