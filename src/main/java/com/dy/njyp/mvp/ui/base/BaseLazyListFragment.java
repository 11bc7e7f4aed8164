/*
 * Base fragment for a paged list that wires a pull-to-refresh layout, a RecyclerView and an
 * adapter together, then loads data lazily. onViewCreated finds the views, calls setUpView to
 * attach the adapter, layout manager and the refresh and load-more listeners, and then runs the
 * subclass hooks. lazyInitData runs once per view lifetime, only when the view exists and the
 * fragment is visible. The listeners reset or advance the shared page counter and call
 * onChildOnRefresh or onChildOnLoadMore. Subclasses then hand results back through the
 * setResultData overloads.
 */
package com.dy.njyp.mvp.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dy.njyp.R;
import com.dy.njyp.util.ext.RefreshUiExt;
import com.dy.njyp.widget.loadsirbase.EmptyCallback;
import com.jess.arms.mvp.IPresenter;
import com.kingja.loadsir.callback.Callback;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public abstract class BaseLazyListFragment<P extends IPresenter> extends BaseFragment<P> {
    /**
     * Used only as the log tag when setUpView finds a null adapter or RecyclerView.
     */
    private String TAG = "BaseSwipeRefreshListFragment";
    protected LinearLayout ll_base_swipe_refresh;
    protected RecyclerView mRecyclerView;
    public SmartRefreshLayout mSwipeRefreshLayout;
    public BaseQuickAdapter mAdapter;
    protected boolean isErr = false;
    /**
     * Current page number. It starts at 0, or at 1 when isPageAutoAdd() returns true. Refresh
     * resets it, and load-more advances it only in the auto-add mode.
     */
    public int page = 0;
    public int limit = 20;
    protected int total = 0;
    /**
     * Defaults to true, so a fragment that never receives setUserVisibleHint still loads as soon
     * as its view is created.
     */
    public boolean isVisibleToUser = true;
    private boolean isViewCreated = false;//是否创建过view
    private boolean isFirstLoad = true;//是否是第一次加载
    /**
     * Running sum of every vertical scroll delta the list has reported since setUpView added the
     * scroll listener.
     */
    protected int scrollY = 0;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public abstract void lazyInitData();

    @Override
    protected Boolean needStatus() {
        return true;
    }


    @Override
    protected int onCreateFragmentView() {
        // A subclass layout must still contain the ids looked up in onViewCreated, because
        // setUpView relies on the refresh layout being found.
        return getExtLayoutRes() == 0 ? R.layout.base_refresh_list : getExtLayoutRes();
    }

    protected int getExtLayoutRes() {
        return 0;
    }

    protected void initFirst() {

    }

    protected void getBundleArgs() {
        //获取配置参数
    }

    protected View getScrollTopView() {
        return null;
    }

    protected void initScrollTopViewClick() {
        // The view is hidden at setup, and a click scrolls the list back to the first item.
        if (getScrollTopView() != null) {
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

    public void alphaEnter(View tv) {
        AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
        // Fades in from 20% to full opacity over one second and plays once, because the repeat
        // count is 0.
        animation.setDuration(1000);
        animation.setRepeatCount(0);
        animation.setRepeatMode(Animation.REVERSE);
        tv.startAnimation(animation);
    }

    public void alphaOut(View tv) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000);
        animation.setRepeatCount(0);
        animation.setRepeatMode(Animation.REVERSE);
        tv.startAnimation(animation);
    }

    public void onScorellTop() {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * 下拉更新
     */
    public void baseRefresh() {
        // Mirrors the pull-to-refresh listener: the page goes back to the first page (0, or 1 in
        // auto-add mode) and the error flag is cleared before the subclass reloads.
        this.page = 0;
        if (this.isPageAutoAdd()) page = 1;
        isErr = false;
        onChildOnRefresh();
        if (mSwipeRefreshLayout != null) {
            // Re-arms load-more, because an earlier no-more-data state would otherwise keep
            // blocking it after the refresh.
            mSwipeRefreshLayout.setNoMoreData(false);
            mSwipeRefreshLayout.closeHeaderOrFooter();
        }
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The page is set to 1 before any hook runs, so getBundleArgs and setUpView already see
        // the right first page.
        if (this.isPageAutoAdd()) page = 1;
        getBundleArgs();
        ll_base_swipe_refresh = view.findViewById(R.id.ll_base_swipe_refresh);
        mSwipeRefreshLayout = view.findViewById(R.id.base_swipe_layout);
        mRecyclerView = view.findViewById(com.hq.hardvoice.R.id.base_rv);
        // The views must be found first, because setUpView reads them back through
        // getSwipeRefreshLayout() and getRecyclerView().
        setUpView();
        initExtView(view, savedInstanceState);
        initFirst();
        super.onViewCreated(view, savedInstanceState);
        // The flag is set only after super.onViewCreated, so the lazy load cannot run before the
        // base fragment has finished its own setup.
        isViewCreated = true;
        lazyLoad();
    }

    //只有view创建完成后才加载
    private void lazyLoad() {
        // All three conditions are needed. If visibility arrives before the view exists, the load
        // waits for onViewCreated, and isFirstLoad stops a second call during the same view
        // lifetime.
        if (isVisibleToUser && isViewCreated && isFirstLoad) {
            lazyInitData();
            isFirstLoad = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.isViewCreated = false;
        // Resetting both flags lets a recreated view run lazyInitData again.
        this.isFirstLoad = true;
    }

    protected void initExtView(View view, Bundle savedInstanceState) {

    }

    public void setPullUpEnable(boolean enable) {
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setEnableLoadMore(enable);
    }

    public void setPullDownEnable(boolean enable) {
        if (mSwipeRefreshLayout != null) {
            // Both the view's enabled state and the refresh switch are changed, so pull-down is
            // fully turned off or on.
            mSwipeRefreshLayout.setEnabled(enable);
            mSwipeRefreshLayout.setEnableRefresh(enable);
        }
    }

    public void setRecyclerViewBackgroudColor(int background) {
        if (mRecyclerView != null) {
            mRecyclerView.setBackgroundColor(background);
        }
    }


    public void setBgColor(int color) {
        if (ll_base_swipe_refresh != null) {
            ll_base_swipe_refresh.setBackgroundColor(color);
        }
    }


    public boolean isFirstPage() {
        // Example: in auto-add mode, with page 1, this returns true; in the default mode, with
        // page 1, it returns false.
        return page == (isPageAutoAdd() ? 1 : 0);
    }

    /**
     * 默认是0，如果自己定义子类的page从1开始，请重写该方法，设置为true;否则默认为false
     */
    public boolean isPageAutoAdd() {
        return false;
    }

    private CustomLinearLayoutManager linearLayoutManager;

    public void setRecyclerViewScrollEnable(boolean enable) {
        // This stays null when a subclass overrides getLayoutManager with its own manager, and
        // then the call does nothing.
        if (linearLayoutManager != null) {
            linearLayoutManager.setScrollEnabled(enable);
        }
    }

    /**
     * 需要自己实现,
     */
    protected abstract BaseQuickAdapter getAdapter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    protected void onNetReload(View v) {
        // Calls the subclass reload directly and leaves page and isErr unchanged, unlike
        // baseRefresh.
        onChildOnRefresh();
    }

    protected abstract void onChildOnLoadMore();

    protected abstract void onChildOnRefresh();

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
        // Each getLayoutManager call builds a new manager and overwrites linearLayoutManager, so
        // the field ends up holding the instance passed to setLayoutManager.
        if (getLayoutManager() != null) {
            mRecyclerView.setLayoutManager(getLayoutManager());
        }
        if (getItemDecoration() != null) {
            mRecyclerView.addItemDecoration(getItemDecoration());
        }
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                BaseLazyListFragment.this.page = 0;
                if (BaseLazyListFragment.this.isPageAutoAdd()) page = 1;
                isErr = false;
                onChildOnRefresh();
            }
        });
        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // After a failed request, one load-more attempt is cancelled: the flag is cleared
                // and the footer ends as failed. Otherwise, in auto-add mode the page advances,
                // for example from 1 to 2, before the subclass fetches.
                if (!BaseLazyListFragment.this.isErr) {//上拉加载是可以请求下一页,需要判断当前是否是分页,分页就要加一了
                    if (BaseLazyListFragment.this.isPageAutoAdd()) page++;
                    onChildOnLoadMore();
                } else {
                    isErr = false;
                    mSwipeRefreshLayout.finishLoadMore(false);
                }
            }
        });
        // mIsFooterFollow is private and false, so only a subclass that overrides this method gets
        // the following footer with a fixed height of 60; all others get a ClassicsFooter.
        if (isFooterFollowWithCustom()) {
            //如果使用 自定义的Footer
            mSwipeRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);
            mSwipeRefreshLayout.setFooterHeight(60);
        } else {
            mSwipeRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        }
        mSwipeRefreshLayout.setEnableAutoLoadMore(getAutoLoadMore());
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    scrollY += dy;
                    onBaseScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    onBaseScrollStateChanged(recyclerView, newState);
                }
            });
        }
        initScrollTopViewClick();
    }

    protected boolean getAutoLoadMore() {
        return true;
    }

    protected void onBaseScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    protected void onBaseScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    public SmartRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        return linearLayoutManager;

    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }


    @CallSuper
    protected void initAdapterBefore() {
    }

    //实现自定义滚动
    private class CustomLinearLayoutManager extends LinearLayoutManager {

        private boolean isScrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            // Vertical scrolling needs both this flag and the normal LinearLayoutManager check.
            return isScrollEnabled && super.canScrollVertically();
        }
    }

    protected boolean isFooterFollowWithCustom() {
        return mIsFooterFollow;
    }

    private boolean mIsFooterFollow = false;


    protected void setResultData(List<? extends MultiItemEntity> data, int page) {
        if (mSwipeRefreshLayout != null) {
            // The helper receives the page as it was before this call, and the new page is stored
            // only afterwards. This overload uses a fixed page size of 20, while the overloads
            // without a page argument pass limit.
            RefreshUiExt.INSTANCE.setResultData(
                    data,
                    this.page, getAdapter(),
                    mSwipeRefreshLayout, getEmptCallback(),
                    getBaseLoadService(), 20, this.isPageAutoAdd(), true, "");
            this.page = page;

        }
    }

    protected void setResultData(List<? extends MultiItemEntity> data, int page, boolean next) {
        if (mSwipeRefreshLayout != null) {
            RefreshUiExt.INSTANCE.setResultData(
                    data,
                    this.page, getAdapter(),
                    mSwipeRefreshLayout, getEmptCallback(),
                    getBaseLoadService(), 20, this.isPageAutoAdd(), next, "");
            // The new page is stored after the helper call, as in the two-argument overload, and
            // next is passed through instead of true.
            this.page = page;

        }
    }

    public void setResultData(List<? extends MultiItemEntity> data, boolean next) {
        if (mSwipeRefreshLayout != null) {
            RefreshUiExt.INSTANCE.setResultData(
                    data,
                    this.page, getAdapter(),
                    mSwipeRefreshLayout, getEmptCallback(),
                    getBaseLoadService(), limit, this.isPageAutoAdd(), next, "");

        }
    }
    /**
     * 是否有下一页
     * 都是默认每页limit条
     * @param data
     */
    protected void setResultData(List<? extends MultiItemEntity> data) {
        if (mSwipeRefreshLayout != null) {
            RefreshUiExt.INSTANCE.setResultData(
                    data,
                    this.page, getAdapter(),
                    mSwipeRefreshLayout, getEmptCallback(),
                    getBaseLoadService(), limit, this.isPageAutoAdd(), true, "");

        }
    }

    /**
     * 是否有下一页
     * 列表智能更新
     * @param data
     */
    protected void setResultData2(List<? extends MultiItemEntity> data, int total) {
        if (mSwipeRefreshLayout != null) {
            // Passes the server's total count instead of a page size, together with the current
            // page and the auto-add mode.
            RefreshUiExt.INSTANCE.setResultData2(
                    total,
                    data,
                    this.page, getAdapter(),
                    mSwipeRefreshLayout, getEmptCallback(),
                    getBaseLoadService(), this.isPageAutoAdd(), true);

        }
    }

    /**
     * 自定义空布局callback
     */
    public Callback getEmptCallback() {
        // Each call returns a new EmptyCallback, so every setResultData call passes a fresh
        // instance.
        return new EmptyCallback();
    }


}
