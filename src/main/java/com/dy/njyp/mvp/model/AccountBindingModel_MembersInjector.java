/*
 * A Dagger members injector that assigns a Gson and an Application from providers to the mGson and
 * mApplication fields of an existing AccountBindingModel. The factory calls the static inject
 * methods right after construction, while injectMembers serves instances made elsewhere.
 */
package com.dy.njyp.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountBindingModel_MembersInjector
    implements MembersInjector<AccountBindingModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AccountBindingModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AccountBindingModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AccountBindingModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AccountBindingModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * These methods write the fields directly, so mGson and mApplication must stay visible to this
   * package.
   */
  public static void injectMGson(AccountBindingModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(AccountBindingModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
