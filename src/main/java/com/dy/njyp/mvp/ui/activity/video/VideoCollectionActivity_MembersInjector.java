/*
 * Sets a CommonPresenter on a VideoCollectionActivity. The stored Provider is asked for a
 * presenter on every injectMembers call, and the base activity injector writes it into the
 * activity's mPresenter field.
 */
package com.dy.njyp.mvp.ui.activity.video;

import com.dy.njyp.mvp.presenter.CommonPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoCollectionActivity_MembersInjector implements MembersInjector<VideoCollectionActivity> {
  private final Provider<CommonPresenter> mPresenterProvider;

  public VideoCollectionActivity_MembersInjector(Provider<CommonPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<VideoCollectionActivity> create(
      Provider<CommonPresenter> mPresenterProvider) {
    return new VideoCollectionActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(VideoCollectionActivity instance) {
    // Because get() runs inside this call, a failure while building the presenter surfaces while
    // the activity is being injected.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
