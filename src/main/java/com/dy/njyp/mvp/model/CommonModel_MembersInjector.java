/*
 * A Dagger members injector that writes a Gson and an Application from providers into the mGson
 * and mApplication fields of a CommonModel. CommonModel_Factory calls the static methods right
 * after construction, and injectMembers serves other instances.
 */
package com.dy.njyp.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommonModel_MembersInjector implements MembersInjector<CommonModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public CommonModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<CommonModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new CommonModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(CommonModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * The field is set directly, so mGson and mApplication must remain reachable from this package.
   */
  public static void injectMGson(CommonModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(CommonModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
