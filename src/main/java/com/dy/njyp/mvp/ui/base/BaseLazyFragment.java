/*
 * Delays a fragment's first data load until its view exists and it is visible to the user.
 * initData and setUserVisibleHint(true) both try lazyLoad, and onDestroyView resets the flags so
 * that a recreated view loads again.
 */
package com.dy.njyp.mvp.ui.base;

import android.os.Bundle;

import com.gyf.immersionbar.components.SimpleImmersionOwner;
import com.jess.arms.mvp.IPresenter;

public abstract class BaseLazyFragment<P extends IPresenter> extends BaseFragment<P>
    implements SimpleImmersionOwner {
  /**
   * Defaults to true, so a fragment that never gets a visibility hint still loads once initData
   * runs.
   */
  public boolean isVisibleToUser = true;
  public boolean isViewCreated = false;
  private boolean isFirstLoad = true;

  @Override
  public void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    isViewCreated = true;
    lazyLoad();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    this.isVisibleToUser = isVisibleToUser;
    if (isVisibleToUser) {
      lazyLoad();
    }
  }

  private void lazyLoad() {
    if (isVisibleToUser && isViewCreated) {
      // Example: a ViewPager page gets hint false, then initData runs with no load; a later hint
      // true runs lazyInitData once.
      if (isFirstLoad) {
        lazyInitData();
        isFirstLoad = false;
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    isViewCreated = false;
    isFirstLoad = true;
  }

  public abstract void lazyInitData();
}
