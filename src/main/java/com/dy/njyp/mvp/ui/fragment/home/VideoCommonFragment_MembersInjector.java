/*
 * Injects a presenter of type parameter P into a VideoCommonFragment of the same P, so one
 * injector class serves every presenter type that subclasses choose.
 */
package com.dy.njyp.mvp.ui.fragment.home;

import com.jess.arms.base.BaseFragment_MembersInjector;
import com.jess.arms.mvp.IPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoCommonFragment_MembersInjector<P extends IPresenter>
    implements MembersInjector<VideoCommonFragment<P>> {
  private final Provider<P> mPresenterProvider;

  public VideoCommonFragment_MembersInjector(Provider<P> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * P is inferred from the provider passed in, so the fragment's presenter type must match it.
   */
  public static <P extends IPresenter> MembersInjector<VideoCommonFragment<P>> create(
      Provider<P> mPresenterProvider) {
    return new VideoCommonFragment_MembersInjector<P>(mPresenterProvider);
  }

  @Override
  public void injectMembers(VideoCommonFragment<P> instance) {
    // The base helper takes the presenter as P, which extends IPresenter, the bound that the
    // helper accepts.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
