/*
 * Supplies RealNameContract.View for injection by calling provideRealNameView on the
 * RealNameModule stored at construction; it needs nothing else.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.RealNameContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RealNameModule_ProvideRealNameViewFactory
    implements Factory<RealNameContract.View> {
  private final RealNameModule module;

  public RealNameModule_ProvideRealNameViewFactory(RealNameModule module) {
    this.module = module;
  }

  @Override
  public RealNameContract.View get() {
    return provideRealNameView(module);
  }

  public static RealNameModule_ProvideRealNameViewFactory create(RealNameModule module) {
    return new RealNameModule_ProvideRealNameViewFactory(module);
  }

  public static RealNameContract.View provideRealNameView(RealNameModule instance) {
    // Because the module call takes no arguments, the view depends only on the module instance; a
    // null return raises NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideRealNameView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
