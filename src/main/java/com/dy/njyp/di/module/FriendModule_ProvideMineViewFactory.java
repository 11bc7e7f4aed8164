/*
 * Supplies FriendContract.View for injection by delegating to provideMineView on the FriendModule
 * passed in at construction.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.FriendContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FriendModule_ProvideMineViewFactory
    implements Factory<FriendContract.View> {
  private final FriendModule module;

  public FriendModule_ProvideMineViewFactory(FriendModule module) {
    this.module = module;
  }

  @Override
  public FriendContract.View get() {
    return provideMineView(module);
  }

  public static FriendModule_ProvideMineViewFactory create(FriendModule module) {
    return new FriendModule_ProvideMineViewFactory(module);
  }

  public static FriendContract.View provideMineView(FriendModule instance) {
    // The module method takes no arguments, so the result comes from the module instance alone; a
    // null return throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideMineView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
