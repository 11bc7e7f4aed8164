/*
 * Supplies VideoContract.View to Dagger. get() delegates to the static provideVideoView, which
 * asks the stored VideoModule for its view and rejects null.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.VideoContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoModule_ProvideVideoViewFactory implements Factory<VideoContract.View> {
  private final VideoModule module;

  public VideoModule_ProvideVideoViewFactory(VideoModule module) {
    this.module = module;
  }

  @Override
  public VideoContract.View get() {
    return provideVideoView(module);
  }

  public static VideoModule_ProvideVideoViewFactory create(VideoModule module) {
    return new VideoModule_ProvideVideoViewFactory(module);
  }

  public static VideoContract.View provideVideoView(VideoModule instance) {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideVideoView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
