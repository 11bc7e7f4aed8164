/*
 * Supplies SetContract.View for injection by calling provideSetView on the SetModule stored at
 * construction.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.SetContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SetModule_ProvideSetViewFactory
    implements Factory<SetContract.View> {
  private final SetModule module;

  public SetModule_ProvideSetViewFactory(SetModule module) {
    this.module = module;
  }

  @Override
  public SetContract.View get() {
    return provideSetView(module);
  }

  public static SetModule_ProvideSetViewFactory create(SetModule module) {
    return new SetModule_ProvideSetViewFactory(module);
  }

  public static SetContract.View provideSetView(SetModule instance) {
    // provideSetView takes no arguments, so the view depends only on the stored module; null
    // throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideSetView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
