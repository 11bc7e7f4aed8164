/*
 * Writes a Gson and an Application into an already constructed FansModel. injectMembers reads both
 * providers on each call and assigns mGson before mApplication. The two static methods perform the
 * bare assignments, so FansModel_Factory can reuse them after calling the constructor without
 * creating an injector. The target fields therefore need package-level visibility.
 */
package com.dy.njyp.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FansModel_MembersInjector implements MembersInjector<FansModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public FansModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<FansModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new FansModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(FansModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(FansModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(FansModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
