/*
 * Builds PersonalModel objects for Dagger. get() passes the repository manager to the constructor,
 * then sets the Gson and Application fields using PersonalModel_MembersInjector's static setters.
 * The three providers are kept from construction and called on each get(), so each call produces a
 * separate model.
 */
package com.dy.njyp.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * ================================================
 * 此类用于构建 {@link PersonalModel} 对象
 * ================================================
 */
public final class PersonalModel_Factory implements Factory<PersonalModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public PersonalModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public PersonalModel get() {
    // The model is created before its fields are set, because the setters write into this
    // instance.
    PersonalModel instance = new PersonalModel(repositoryManagerProvider.get());
    PersonalModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    PersonalModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  /**
   * Just wraps the providers; no value is requested until get() is invoked.
   */
  public static PersonalModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new PersonalModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Gives the model only its repository manager; mGson and mApplication are not set here.
   */
  public static PersonalModel newInstance(IRepositoryManager repositoryManager) {
    return new PersonalModel(repositoryManager);
  }
}
