/*
 * Supplies ForgetContract.View for injection by asking the ForgetModule stored at construction for
 * its view; it has no other dependencies.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.ForgetContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ForgetModule_ProvideForgetViewFactory
    implements Factory<ForgetContract.View> {
  private final ForgetModule module;

  public ForgetModule_ProvideForgetViewFactory(ForgetModule module) {
    this.module = module;
  }

  @Override
  public ForgetContract.View get() {
    return provideForgetView(module);
  }

  public static ForgetModule_ProvideForgetViewFactory create(ForgetModule module) {
    return new ForgetModule_ProvideForgetViewFactory(module);
  }

  public static ForgetContract.View provideForgetView(ForgetModule instance) {
    // provideForgetView takes no arguments, so the result depends only on the module instance
    // given to create or the constructor; a null result throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        instance.provideForgetView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
