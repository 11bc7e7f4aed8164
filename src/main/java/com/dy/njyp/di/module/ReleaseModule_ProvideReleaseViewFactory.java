/*
 * Supplies ReleaseContract.View for injection by delegating to provideReleaseView on the
 * ReleaseModule passed at construction; no other dependency is involved.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.ReleaseContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReleaseModule_ProvideReleaseViewFactory
    implements Factory<ReleaseContract.View> {
  private final ReleaseModule module;

  public ReleaseModule_ProvideReleaseViewFactory(ReleaseModule module) {
    this.module = module;
  }

  @Override
  public ReleaseContract.View get() {
    return provideReleaseView(module);
  }

  public static ReleaseModule_ProvideReleaseViewFactory create(ReleaseModule module) {
    return new ReleaseModule_ProvideReleaseViewFactory(module);
  }

  public static ReleaseContract.View provideReleaseView(ReleaseModule instance) {
    // provideReleaseView takes no arguments, so the result rests only on the stored module; a null
    // return throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideReleaseView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
