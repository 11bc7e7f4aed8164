/*
 * A Dagger members injector that copies a Gson and an Application from its providers into the
 * mGson and mApplication fields of a BindModel. BindModel_Factory calls its static methods after
 * constructing a model, and injectMembers covers instances built elsewhere.
 */
package com.dy.njyp.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BindModel_MembersInjector implements MembersInjector<BindModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public BindModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<BindModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new BindModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(BindModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * The fields are assigned directly, which requires mGson and mApplication to stay accessible
   * within this package.
   */
  public static void injectMGson(BindModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(BindModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
