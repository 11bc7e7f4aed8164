/*
 * Provides a base fragment for a paged list: a SmartRefreshLayout wrapping a RecyclerView backed
 * by a BaseQuickAdapter. onViewCreated finds the views, then setUpView wires the adapter, layout
 * manager, decoration, refresh and load-more listeners and scroll tracking, and the subclass hooks
 * run after that. Pull-to-refresh resets the page and calls onChildOnRefresh, and load-more calls
 * onChildOnLoadMore. The subclass fetches the data and passes it back through a setResultData
 * variant, which hands display, paging and the empty state to RefreshUiExt. The page counter and
 * the isErr flag are the state shared between the listeners and these result methods.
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
import com.jess.arms.mvp.IPresenter;
import com.kingja.loadsir.callback.Callback;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public abstract class BaseListFragment<P extends IPresenter> extends BaseFragment<P> {

    private String TAG = "BaseSwipeRefreshListFragment";

    /**
     * When true, the next load-more gesture does not fetch; the listener clears the flag and
     * finishes that load as failed. A pull-to-refresh or baseRefresh also clears it.
     */
    protected boolean isErr = false;
    public SmartRefreshLayout mSwipeRefreshLayout;
    protected LinearLayout ll_base_swipe_refresh;

    public RecyclerView mRecyclerView;
    public BaseQuickAdapter mAdapter;

    /**
     * Page to request next. It starts at 0, or at 1 when isPageAutoAdd is true. The load-more
     * listener advances it in auto-add mode; otherwise the nextPage argument of setResultData sets
     * it.
     */
    public int page = 0;

    /**
     * Page size passed to RefreshUiExt by the setResultData overloads without nextPage; the
     * overloads with nextPage pass 20 instead.
     */
    public int limit = 20;

    protected int total = 0;

    /**
     * Running sum of vertical scroll deltas since setUpView and never reset here, so scrolling
     * down 300px and back up 100px leaves 200.
     */
    protected int scrollY = 0;//滚动距离

    private boolean mIsFooterFollow = false;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    protected Boolean needStatus() {
        return true;
    }

    @Override
    protected int onCreateFragmentView() {
        // A layout from getExtLayoutRes replaces the default one. It still needs a view that
        // setUpView can use as the refresh layout, because setUpView registers listeners on it
        // without a null check.
        return getExtLayoutRes() == 0 ? R.layout.base_refresh_list : getExtLayoutRes();
    }

    protected void getBundleArgs() {

    }

    protected int getExtLayoutRes() {
        return 0;
    }

    protected View getScrollTopView() {
        return null;
    }

    /**
     * Hides the subclass's scroll-to-top view at setup; showing it again is up to the subclass,
     * for example from onBaseScrolled. A click scrolls to the top and reports the click to Sensors
     * analytics.
     */
    protected void initScrollTopViewClick() {
        if (getScrollTopView() != null) {
            getScrollTopView().setVisibility(View.GONE);
            getScrollTopView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onScorellTop();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Fades the view in from 20% to full opacity over one second; with a repeat count of 0 the
     * reverse repeat mode never takes effect.
     */
    public void alphaEnter(View view) {
        AlphaAnimation alphas = new AlphaAnimation(0.2f, 1.0f);
        alphas.setDuration(1000);
        alphas.setRepeatCount(0);
        alphas.setRepeatMode(Animation.REVERSE);
        view.startAnimation(alphas);
    }

    /**
     * Fades the view out over one second. No fill-after is set, so when the animation ends the
     * view is drawn at its own alpha again unless the caller hides it.
     */
    public void alphaOut(View view) {
        AlphaAnimation alphas = new AlphaAnimation(1.0f, 0.0f);
        alphas.setDuration(1000);
        alphas.setRepeatCount(0);
        alphas.setRepeatMode(Animation.REVERSE);
        view.startAnimation(alphas);
    }

    protected void initExtView(View v, Bundle savedInstanceState) {

    }

    public void onScorellTop() {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Refresh started from code: it resets the page like the pull listener, and it also clears the
     * no-more-data state and closes any open header or footer, which the pull listener does not
     * do.
     */
    public void baseRefresh() {
        page = 0;
        if (isPageAutoAdd()) {
            page = 1;
        }
        isErr = false;
        onChildOnRefresh();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setNoMoreData(false);
            mSwipeRefreshLayout.closeHeaderOrFooter();
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Set before the views are built so that getBundleArgs and the hooks below already see 1
        // as the first page in auto-add mode.
        if (isPageAutoAdd()) {
            page = 1;
        }
        getBundleArgs();
        ll_base_swipe_refresh = view.findViewById(R.id.ll_base_swipe_refresh);
        mSwipeRefreshLayout = view.findViewById(R.id.base_swipe_layout);
        mRecyclerView = view.findViewById(com.hq.hardvoice.R.id.base_rv);
        setUpView();
        initExtView(view, savedInstanceState);
        initFirst();
        // The base fragment's own onViewCreated runs last, so setUpView, initExtView and initFirst
        // all run before it.
        super.onViewCreated(view, savedInstanceState);
    }

    protected void initFirst() {

    }

    public void setPullUpEnable(boolean isPullUp) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnableLoadMore(isPullUp);
        }
    }


    public void setPullDownEnable(boolean isPullDown) {
        if (mSwipeRefreshLayout == null) {
            return;
        }
        // Both calls are needed: setEnabled switches the view itself, and setEnableRefresh
        // switches SmartRefreshLayout's pull-down gesture.
        mSwipeRefreshLayout.setEnabled(isPullDown);
        mSwipeRefreshLayout.setEnableRefresh(isPullDown);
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


    public boolean isPageAutoAdd() {
        return false;
    }

    /**
     * Compares against 0 only, which is the first page in the default mode where paging starts at
     * 0.
     */
    public boolean isFirstPage() {
        return page == 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    protected boolean getAutoLoadMore() {
        return true;
    }

    /**
     * 初始化数据，RecyclerView的Adapter必须实例化
     */
    protected void setUpView() {
        // These getters return the fields found in onViewCreated unless overridden, so a subclass
        // can supply the views from its own layout.
        mSwipeRefreshLayout = getSwipeRefreshLayout();
        mRecyclerView = getRecyclerView();
        initAdapterBefore();
        mAdapter = getAdapter();
        // A missing adapter or RecyclerView is only logged. The steps below still use
        // mRecyclerView and mSwipeRefreshLayout, so both must exist.
        if (mAdapter != null && mRecyclerView != null) {
            mRecyclerView.setAdapter(mAdapter);
        } else {
            Log.e(TAG, "parameter is null");
        }

        // getLayoutManager builds a new manager on each call. The one installed is the second, and
        // it is also the instance kept in linearLayoutManager for setRecyclerViewScrollEnable.
        if (getLayoutManager() != null) {
            mRecyclerView.setLayoutManager(getLayoutManager());
        }

        if (getItemDecoration() != null) {
            mRecyclerView.addItemDecoration(getItemDecoration());
        }

        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 0;
                if (isPageAutoAdd()) {
                    page = 1;
                }
                isErr = false;
                onChildOnRefresh();
            }
        });
        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // After an error the first load-more attempt is skipped: the flag is cleared and
                // the footer finishes as failed, so only the next attempt fetches. In auto-add
                // mode the page goes up before the fetch, for example from 1 to 2.
                if (!isErr) {
                    if (isPageAutoAdd()) {
                        page++;
                    }
                    //执行loadmore操作
                    onChildOnLoadMore();
                } else {
                    isErr = false;
                    mSwipeRefreshLayout.finishLoadMore(false);
                }
            }
        });

        // mIsFooterFollow defaults to false, so a ClassicsFooter is installed unless a subclass
        // overrides this. The custom branch keeps the footer following the content, at height 60,
        // once there is no more data.
        if (isFooterFollowWithCustom()) {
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
                    // dy is positive when scrolling down, so scrollY grows going down and shrinks
                    // going up.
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


    protected void onBaseScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    protected void onBaseScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    protected void initAdapterBefore() {

    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    protected boolean isFooterFollowWithCustom() {
        return mIsFooterFollow;
    }


    /**
     * Passes RefreshUiExt the page just loaded with a fixed size of 20, then moves page to
     * nextPage. For example, page 0 with nextPage 1 leaves page at 1 for the next load-more. It
     * does nothing until the refresh layout exists.
     */
    protected void setResultData(List<? extends MultiItemEntity> result, int nextPage) {
        if (mSwipeRefreshLayout != null) {
            RefreshUiExt.INSTANCE.setResultData(result, page, getAdapter(), mSwipeRefreshLayout, getEmptCallback(),
                    getBaseLoadService(),
                    20, isPageAutoAdd(), true, "");
            page = nextPage;
        }
    }


    protected void setResultData(List<? extends MultiItemEntity> result, int nextPage, String bottomTips, boolean isCheckPadding) {
        if (mSwipeRefreshLayout != null) {
            RefreshUiExt.INSTANCE.setResultData(result, page, getAdapter(), mSwipeRefreshLayout, getEmptCallback(),
                    getBaseLoadService(),
                    20, isPageAutoAdd(), true, bottomTips);
            page = nextPage;
        }
    }

    protected void setResultData(List<? extends MultiItemEntity> result, int nextPage, boolean isCheckPadding) {
        if (mSwipeRefreshLayout != null) {
            RefreshUiExt.INSTANCE.setResultData(result, page, getAdapter(), mSwipeRefreshLayout, getEmptCallback(), getBaseLoadService(),
                    20, isPageAutoAdd(), isCheckPadding, "");
            page = nextPage;
        }
    }

    /**
     * 设置数据  自动处理page
     */
    protected void setResultData(List<? extends MultiItemEntity> result, boolean isCheckPadding) {
        // Leaves page unchanged and uses limit as the page size, so the page must already have
        // been advanced by the auto-add load-more or by the subclass.
        if (mSwipeRefreshLayout != null) {
            RefreshUiExt.INSTANCE.setResultData(result, page, getAdapter(), mSwipeRefreshLayout, getEmptCallback(), getBaseLoadService(), limit, isPageAutoAdd(), isCheckPadding, "");
        }
    }

    /**
     * 设置数据  自动处理page
     */
    public void setResultData(List<? extends MultiItemEntity> result) {
        if (mSwipeRefreshLayout != null) {
            RefreshUiExt.INSTANCE.setResultData(result, page, getAdapter(), mSwipeRefreshLayout, getEmptCallback(), getBaseLoadService(), limit, isPageAutoAdd(), true, "");
        }
    }

    protected void setResultData2(List<? extends MultiItemEntity> result, int total) {
        if (mSwipeRefreshLayout != null) {
            // Passes total in place of a page size and never changes page.
            RefreshUiExt.INSTANCE.setResultData2(total, result, page, getAdapter(), mSwipeRefreshLayout, getEmptCallback(), getBaseLoadService(), isPageAutoAdd(), true);
        }
    }

    public Callback getEmptCallback() {
        // Returns a new empty-state callback on each call; a subclass overrides this to show a
        // different empty view.
        return new EmptyCallback();
    }

    protected abstract void onChildOnRefresh();

    protected abstract void onChildOnLoadMore();


    @Override
    protected void onNetReload(View v) {
        // Reloads by calling onChildOnRefresh directly and leaves page and isErr as they are,
        // unlike the pull listener.
        onChildOnRefresh();
    }


    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public SmartRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    private CustomLinearLayoutManager linearLayoutManager;

    /**
     * If a subclass overrides this without calling it, linearLayoutManager stays null and
     * setRecyclerViewScrollEnable does nothing.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        return linearLayoutManager;
    }

    public void setRecyclerViewScrollEnable(boolean isScroll) {
        if (linearLayoutManager != null) {
            linearLayoutManager.setScrollEnabled(isScroll);
        }
    }

    /**
     * While the flag is false, canScrollVertically reports false, so vertical scrolling of the
     * list is turned off; otherwise the normal LinearLayoutManager answer applies.
     */
    private class CustomLinearLayoutManager extends LinearLayoutManager {
        // 控制是否可以滑动
        private boolean isScrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        /**
         * 设置是否可以滑动
         */
        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            //重写父类方法
            return isScrollEnabled && super.canScrollVertically();
        }
    }


    /**
     * 获取adpter
     */
    protected abstract BaseQuickAdapter getAdapter();
}
