/*
 * Base for the app's fragments. It adds an optional LoadSir status layer (loading, network error,
 * success) around the inflated layout, an optional TextureView, and forwarding of visibility and
 * lifecycle events to an immersion-bar proxy. Subclasses supply the layout id through
 * onCreateFragmentView and opt in to the extras by overriding needStatus and needTextureView.
 * initView must run before the show methods, because it is where mBaseLoadService is created.
 */
package com.dy.njyp.mvp.ui.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.dy.njyp.widget.loadsirbase.LoadingCallback;
import com.dy.njyp.widget.loadsirbase.NetNotAvailableCallback;
import com.dy.njyp.widget.loadsirbase.PostUtil;
import com.gyf.immersionbar.components.SimpleImmersionOwner;
import com.gyf.immersionbar.components.SimpleImmersionProxy;
import com.jess.arms.mvp.IPresenter;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

public abstract class BaseFragment<P extends IPresenter> extends com.jess.arms.base.BaseFragment<P>
        implements SimpleImmersionOwner {
    /**
     * Receives the same visibility, hidden and configuration events the fragment gets, so the
     * immersion bar can follow what is on screen.
     */
    private SimpleImmersionProxy mSimpleImmersionProxy = new SimpleImmersionProxy(this);

    /**
     * Stays null unless needStatus returns true and initView has run.
     */
    protected LoadService mBaseLoadService;
    public TextureView mTextureView;

    public LoadService getBaseLoadService() {
        return mBaseLoadService;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The view is only created when a subclass opts in, so mTextureView stays null otherwise
        // and callers must check for that.
        if (needTextureView()) {
            mTextureView = new TextureView(requireContext());
            mTextureView.setBackground(null);
        }
    }

    protected Boolean needTextureView() {
        return false;
    }

    //全局view
    View rootView;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with attachToRoot false leaves the view unattached, so LoadSir can wrap it
        // when needStatus is true.
        rootView = inflater.inflate(onCreateFragmentView(), container, false);
        if (needStatus()) {
            initStatusView(rootView);
        }
        // needStatus is called twice here, so an override must give the same answer each time or
        // the returned view and the registered service will not match.
        return needStatus() ? mBaseLoadService.getLoadLayout() : rootView;
    }

    //获取全局view
    public View getRootView() {
        return rootView;
    }

    /**
     * 是否需要设置加载中状态
     */
    protected Boolean needStatus() {
        return false;
    }

    /**
     * LoadSir's register wraps the given target in a load layout, and a reload tap on a status
     * page calls onNetReload.
     */
    public void initStatusView(Object environment) {
        mBaseLoadService = LoadSir.getDefault().register(environment, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                onNetReload(v);
            }
        });
    }

    protected void onNetReload(View v) {

    }

    protected abstract int onCreateFragmentView();


    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public void initImmersionBar() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSimpleImmersionProxy.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mSimpleImmersionProxy.onHiddenChanged(hidden);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSimpleImmersionProxy.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "---data=" + data);
    }

    /**
     * 显示加载中界面
     */
    public void showLoadingLayout() {
        if (needStatus() && mBaseLoadService != null) {
            // Posting is skipped when the loading page is already current, so repeated calls do
            // not stack callbacks.
            if (mBaseLoadService.getCurrentCallback() != LoadingCallback.class) {
                PostUtil.postCallback(mBaseLoadService, LoadingCallback.class);
            }
        }
    }

    /**
     * 显示网络错误界面
     */
    public void showErrorLayout() {
        if (needStatus()) {
            // This relies on initView having set mBaseLoadService, and the error page is posted
            // with a delay through PostUtil.
            PostUtil.postCallbackDelayed(mBaseLoadService, NetNotAvailableCallback.class);
        }
    }

    /**
     * 显示成功界面
     */
    public void showSuccessLayout() {
        if (needStatus()) {
            // Switches the load layout back to the wrapped rootView.
            PostUtil.postSuccess(mBaseLoadService);
        }
    }
}
