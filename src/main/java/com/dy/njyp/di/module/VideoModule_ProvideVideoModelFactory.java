/*
 * Supplies VideoContract.Model to Dagger by passing the VideoModel from modelProvider into
 * VideoModule.provideVideoModel on each get(). The module is fixed at construction, but the
 * VideoModel is fetched per call, so its lifetime depends on the Provider given to create.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.VideoContract;
import com.dy.njyp.mvp.model.VideoModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoModule_ProvideVideoModelFactory implements Factory<VideoContract.Model> {
  private final VideoModule module;

  private final Provider<VideoModel> modelProvider;

  public VideoModule_ProvideVideoModelFactory(VideoModule module,
      Provider<VideoModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public VideoContract.Model get() {
    return provideVideoModel(module, modelProvider.get());
  }

  public static VideoModule_ProvideVideoModelFactory create(VideoModule module,
      Provider<VideoModel> modelProvider) {
    return new VideoModule_ProvideVideoModelFactory(module, modelProvider);
  }

  public static VideoContract.Model provideVideoModel(VideoModule instance, VideoModel model) {
    // A null return from the module method throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideVideoModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
