/*
 * Sets the Gson and Application fields on an existing RealNameModel. injectMembers fetches one
 * value from each stored provider and gives it to the matching static setter.
 * RealNameModel_Factory calls these setters directly after construction.
 */
package com.dy.njyp.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RealNameModel_MembersInjector implements MembersInjector<RealNameModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public RealNameModel_MembersInjector(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<RealNameModel> create(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new RealNameModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(RealNameModel instance) {
    // Both fields are reassigned on each call, even when already populated.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * Direct field write, so mGson must remain visible within this package.
   */
  public static void injectMGson(RealNameModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(RealNameModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
