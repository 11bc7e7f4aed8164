/*
 * Base screen for a pull-to-refresh, load-more list. initData finds the refresh container and
 * RecyclerView, and setUpView installs the subclass's adapter, layout manager and decoration, then
 * wires the refresh and load-more listeners. Those listeners reset or advance the shared page
 * counter and call the subclass's onChildOnRefresh or onChildOnLoadMore. The subclass then passes
 * fetched items back through setResultData to RefreshUiExt. Subclass hooks run in a fixed order:
 * getBundleArgs, then setUpView (initAdapterBefore, getAdapter), then initExtView, then initFirst.
 */
package com.dy.njyp.mvp.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dy.njyp.R;
import com.dy.njyp.util.ext.RefreshUiExt;
import com.dy.njyp.widget.loadsirbase.EmptyCallback;
import com.dy.njyp.widget.loadsirbase.GeneralEmptyCallback;
import com.dy.njyp.widget.loadsirbase.LoadingCallback;
import com.jess.arms.mvp.IPresenter;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public abstract class BaseListActivity<P extends IPresenter> extends BaseActivity<P> {
    private String TAG = "BaseSwipeRefreshListFragment";
    /**
     * When true, pages are numbered from 1 and load-more advances page itself; when false, page
     * starts at 0 and the base class never changes it on load-more.
     */
    protected boolean pageAutoAdd() {
        return false;
    }
    public void setLimit(int limit) {
        this.limit = limit;
    }


    //错误 增加page
    protected boolean isErr = false;

    //页数
    protected int page = 0;
    /**
     * Page size handed to RefreshUiExt with every result; setLimit changes it for later results
     * only.
     */
    protected int limit = 20;
    protected int total = 0;
    /**
     * Running sum of vertical scroll deltas from the scroll listener; nothing in this class resets
     * it, not even a refresh.
     */
    protected int scrollY = 0;
    protected LinearLayout ll_base_swipe_refresh;
    protected RecyclerView mRecyclerView;
    protected SmartRefreshLayout mSwipeRefreshLayout;
    protected BaseQuickAdapter mAdapter;
    protected View getScrollTopView() {
        return null;
    }

    @Override
    protected int getContentView() {
        // A non-zero getExtLayoutRes replaces the default layout, but setUpView uses the refresh
        // layout without a null check, so the ids looked up in initData are expected in it.
        return getExtLayoutRes() == 0 ? R.layout.base_refresh_list : getExtLayoutRes();
    }

    protected int getExtLayoutRes() {
        return 0;
    }

    /**
     * getScrollTopView is called on each use, so it should keep returning the same view; a click
     * scrolls to position 0 and reports the click to the analytics helper.
     */
    protected void initScrollTopViewClick() {
        if (null != getScrollTopView()) {
            getScrollTopView().setVisibility(View.GONE);
            getScrollTopView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onScorellTop();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Fades from 20% to full opacity over one second; with a repeat count of zero the reverse
     * repeat mode has no effect.
     */
    public void alphaEnter(View v) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(1000);//设置动画持续时间
        alphaAnimation.setRepeatCount(0);//设置循环次数
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        v.startAnimation(alphaAnimation);
    }

    /**
     * Fades from opaque to transparent over one second without changing the view's visibility.
     */
    public void alphaOut(View v) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1000);//设置动画持续时间
        alphaAnimation.setRepeatCount(0);//设置循环次数
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        v.startAnimation(alphaAnimation);
    }

    public void onScorellTop() {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The start page is set before getBundleArgs and setUpView run, so later hooks see 0 or 1
        // consistently.
        if (pageAutoAdd()) page = 1;
        getBundleArgs();
        ll_base_swipe_refresh = findViewById(R.id.ll_base_swipe_refresh);
        mSwipeRefreshLayout = findViewById(R.id.base_swipe_layout);
        mRecyclerView = findViewById(com.hq.hardvoice.R.id.base_rv);
        setUpView();
        initExtView(savedInstanceState);
        initFirst();
    }

    /**
     * Same reset as a pull-down gesture, for reloading from code: page goes back to its start,
     * isErr is cleared, then the subclass fetches.
     */
    protected void baseRefresh() {
        page = 0;
        if (pageAutoAdd()) page = 1;
        isErr = false;
        onChildOnRefresh();
    }

    protected abstract void onChildOnLoadMore();

    protected abstract void onChildOnRefresh();

    protected void getBundleArgs() {

    }

    protected void initExtView(@Nullable Bundle savedInstanceState) {

    }

    /**
     * Does nothing before initData has found the refresh layout.
     */
    public void setPullUpEnable(boolean enable) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnableLoadMore(enable);
        }
    }

    /**
     * Changes the view's enabled state and the pull-down refresh setting together.
     */
    public void setPullDownEnable(boolean enable) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
            mSwipeRefreshLayout.setEnableRefresh(enable);
        }
    }

    public void setRecyclerViewBackgroudColor(int color) {
        if (mRecyclerView != null) {
            mRecyclerView.setBackgroundColor(color);
        }
    }

    public void setBgColor(int color) {
        if (ll_base_swipe_refresh != null) {
            ll_base_swipe_refresh.setBackgroundColor(color);
        }
    }

    protected void initFirst() {

    }
    /**
     * Example: with pageAutoAdd true, page 1 is first and page 2 is not; with it false, only page
     * 0 is first.
     */
    public boolean isFirstPage(){
        return  page == (pageAutoAdd() ? 1 : 0);
    }

    protected abstract BaseQuickAdapter getAdapter();

    /**
     * 初始化适配器之前
     */
    protected void initAdapterBefore() {

    }

    /**
     * The views are re-read through the getters so subclasses overriding getSwipeRefreshLayout or
     * getRecyclerView can supply their own before the adapter is attached.
     */
    protected void setUpView() {
        mSwipeRefreshLayout = getSwipeRefreshLayout();
        mRecyclerView = getRecyclerView();
        initAdapterBefore();
        mAdapter = getAdapter();
        if (mAdapter != null && mRecyclerView != null) {
            mRecyclerView.setAdapter(mAdapter);
        } else {
            Log.e(TAG, "parameter is null");
        }
        // Each getLayoutManager call builds a new manager; the second one is installed and is also
        // the one left in linearLayoutManager.
        if (null != getLayoutManager()) {
            mRecyclerView.setLayoutManager(getLayoutManager());
        }
        if(getItemDecoration()!=null){
            mRecyclerView.addItemDecoration(getItemDecoration());
        }
        // Pull-down restarts from the first page and clears isErr so the next load-more is not
        // swallowed.
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                if (pageAutoAdd()) page = 1;
                isErr = false;
                onChildOnRefresh();
            }
        });
        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // When isErr is true, this load-more fetches nothing: it clears the flag and ends
                // the footer as failed, so only the following pull requests again.
                if (!isErr) {
                    // For example, page goes from 1 to 2 before onChildOnLoadMore runs.
                    if (pageAutoAdd()) {
                        page += 1;
                    }
                    onChildOnLoadMore();
                } else {
                    isErr = false;
                    mSwipeRefreshLayout.finishLoadMore(false);
                }
            }
        });

        // Custom mode keeps the footer following the list once no more data remains and sets its
        // height to 60; otherwise the classic footer is installed.
        if (isFooterFollowWithCustom()) {
            mSwipeRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);
            mSwipeRefreshLayout.setFooterHeight(60f);
        }else {
            mSwipeRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        }

        // When true, loading more starts on reaching the bottom instead of needing a pull.
        mSwipeRefreshLayout.setEnableAutoLoadMore(getAutoLoadMore());

        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    // Updated before the hook so onBaseScrolled sees the new total.
                    scrollY += dy;
                    onBaseScrolled(view, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                    super.onScrollStateChanged(view, newState);
                    onBaseScrollStateChanged(view, newState);
                }

            });
        }
        initScrollTopViewClick();
    }

    /**
     * Never changed in this class; subclasses switch footer mode by overriding
     * isFooterFollowWithCustom.
     */
    private boolean mIsFooterFollow = false;

    protected boolean isFooterFollowWithCustom() {
        return mIsFooterFollow;
    }

    protected boolean getAutoLoadMore() {
        return true;
    }


    protected void onBaseScrolled(@NonNull RecyclerView view, int dx, int dy) {

    }

    protected void onBaseScrollStateChanged(@NonNull RecyclerView view, int newState) {

    }

    /**
     * RefreshUiExt works from the current page, limit and pageAutoAdd together with the adapter,
     * refresh layout, empty callback and load service.
     */
    protected void setResultData(List<? extends MultiItemEntity> items) {
        RefreshUiExt.INSTANCE.setResultData(items, page, getAdapter(), mSwipeRefreshLayout, getEmptCallback(), getMBaseLoadService(), limit, pageAutoAdd(), true, "");
    }

    /**
     * The result is applied with the page held before the call; page becomes pg only afterwards,
     * for the next request.
     */
    protected void setResultData(List<? extends MultiItemEntity> items, int pg) {
        RefreshUiExt.INSTANCE.setResultData(items, page, getAdapter(), mSwipeRefreshLayout, getEmptCallback(), getMBaseLoadService(), limit, pageAutoAdd(), true, "");
        this.page = pg;
    }

    protected RecyclerView.ItemDecoration getItemDecoration(){
        return null;
    }

    public Callback getEmptCallback() {
        return  new EmptyCallback();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public SmartRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    /**
     * A subclass override that does not assign linearLayoutManager leaves it null, which makes
     * setRecyclerViewScrollEnable do nothing.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        linearLayoutManager = new CustomLinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        return linearLayoutManager;
    }

    private CustomLinearLayoutManager linearLayoutManager;

    public void setRecyclerViewScrollEnable(boolean enable) {
        if (linearLayoutManager != null) {
            linearLayoutManager.setScrollEnabled(enable);
        }
    }


    private class CustomLinearLayoutManager extends LinearLayoutManager {
        private boolean isScrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            // Vertical scrolling through this manager needs both the flag and the base orientation
            // to allow it.
            return isScrollEnabled && super.canScrollVertically();
        }

        public void setScrollEnabled(boolean enabled) {
            this.isScrollEnabled = enabled;
        }
    }

    @Override
    protected void onNetReload(View v) {


    }

    @Override
    protected boolean needStatus() {
        return true;
    }

    @Override
    public void initStatusView(Object target) {
        // Only a GeneralEmptyCallback gets its own LoadSir with loading and empty states, starting
        // on loading, with reloads sent to onNetReload, which is empty here.
        if(this.getEmptCallback()instanceof GeneralEmptyCallback){
            setMBaseLoadService(new LoadSir.Builder()
                    .addCallback(new LoadingCallback())
                    .addCallback(getEmptCallback())
                    .setDefaultCallback(LoadingCallback.class)
                    .build()
                    .register(target, this::onNetReload));
        }else {
            super.initStatusView(target);
        }
    }

}
