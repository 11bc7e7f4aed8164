/*
 * Supplies HomeContract.View for injection by calling provideMineView on the HomeModule held since
 * construction.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.HomeContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HomeModule_ProvideMineViewFactory
    implements Factory<HomeContract.View> {
  private final HomeModule module;

  public HomeModule_ProvideMineViewFactory(HomeModule module) {
    this.module = module;
  }

  @Override
  public HomeContract.View get() {
    return provideMineView(module);
  }

  public static HomeModule_ProvideMineViewFactory create(HomeModule module) {
    return new HomeModule_ProvideMineViewFactory(module);
  }

  public static HomeContract.View provideMineView(HomeModule instance) {
    // The view depends only on the stored module, because the call takes no arguments; null causes
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideMineView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
