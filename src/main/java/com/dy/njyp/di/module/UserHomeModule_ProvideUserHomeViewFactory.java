/*
 * Supplies UserHomeContract.View to Dagger by asking the stored UserHomeModule for its view on
 * each get(). No other dependencies are involved.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.UserHomeContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserHomeModule_ProvideUserHomeViewFactory implements Factory<UserHomeContract.View> {
  private final UserHomeModule module;

  public UserHomeModule_ProvideUserHomeViewFactory(UserHomeModule module) {
    this.module = module;
  }

  @Override
  public UserHomeContract.View get() {
    return provideUserHomeView(module);
  }

  public static UserHomeModule_ProvideUserHomeViewFactory create(UserHomeModule module) {
    return new UserHomeModule_ProvideUserHomeViewFactory(module);
  }

  public static UserHomeContract.View provideUserHomeView(UserHomeModule instance) {
    // When the module returns null, checkNotNull throws a NullPointerException carrying this
    // message rather than passing null on.
    return Preconditions.checkNotNull(instance.provideUserHomeView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
