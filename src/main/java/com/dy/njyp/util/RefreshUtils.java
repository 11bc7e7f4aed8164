/*
 * Wraps a SmartRefreshLayout. Its pull-to-refresh and load-more listeners check the network first,
 * then call the caller's listener with a page counter. refresh() must be called first, because
 * every other method does nothing until it has stored the layout. lastAction records which gesture
 * came last, so that finishRefreshandLoadMore closes the matching indicator.
 */
package com.dy.njyp.util;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * @describe 下拉刷新工具类
 */

public class RefreshUtils {

    private SmartRefreshLayout mrefreshLayout;
    /**
     * 1 means the last gesture was a refresh, 2 means a load-more.
     */
    private int lastAction = 1;
    /**
     * Page number passed to onLoadMore. It resets to 1 on refresh, so the first load-more after a
     * refresh asks for page 2.
     */
    private int Page = 1;

    public void refresh(final SmartRefreshLayout refreshLayout, final com.dy.njyp.listener.Interface.refreshLayout mmrefreshLayout) {
        mrefreshLayout = refreshLayout;
        //下拉刷新
        mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // When offline, the animation stops at once and the caller is not called. Page and
                // lastAction stay unchanged.
                if (!MvpUtils.isNetAvailable()) {
                    setfinishRefresh();
                    ToastUtil.INSTANCE.toast("网络不给力，请检查网络");
                } else {
                    // Fallback that ends the animation after 5000 ms even if
                    // finishRefreshandLoadMore is never called.
                    mrefreshLayout.finishRefresh(5000);
                    lastAction = 1;
                    mmrefreshLayout.onRefresh(refreshLayout);
                    Page = 1;
                }

            }
        });

        //上啦加载
        mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (!MvpUtils.isNetAvailable()) {
                    setfinishLoadMore();
                    ToastUtil.INSTANCE.toast("网络不给力，请检查网络");
                } else {
                    // The load indicator closes after 300 ms whether or not data has arrived.
                    mrefreshLayout.finishLoadMore(300);
                    lastAction = 2;
                    // Incremented before the callback, so successive load-mores after a refresh
                    // request 2, 3, 4.
                    Page++;
                    mmrefreshLayout.onLoadMore(refreshlayout, Page);
                }
            }
        });
    }

    /**
     * 自动刷新
     */
    public void autoRefresh() {
        if (mrefreshLayout != null) {
            mrefreshLayout.autoRefreshAnimationOnly();
        }
    }

    /**
     * 设置结束下拉刷新
     */
    public void finishRefreshandLoadMore(int total) {
        if (mrefreshLayout == null) {
            return;
        }
        // A total of 0 is treated as the end of the data. Both indicators stop and the footer
        // enters its no-more-data state, which blocks further loads until setresetNoMoreData is
        // called, even after an empty first page.
        if (total == 0) {
            mrefreshLayout.finishRefresh();
            mrefreshLayout.finishLoadMore();
            mrefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            if (lastAction == 2) {
                mrefreshLayout.finishLoadMore();
                mrefreshLayout.finishLoadMore(false);
            }
            if (lastAction == 1) {
                mrefreshLayout.finishRefresh();
            }
        }

    }

    /**
     * 设置结束刷新
     */
    public void setfinishRefresh() {
        if (mrefreshLayout != null) {
            mrefreshLayout.finishRefresh();
        }

    }

    /**
     * 设置结束上拉加载
     */
    public void setfinishLoadMore() {
        if (mrefreshLayout != null) {
            mrefreshLayout.finishLoadMore();
        }

    }


    /**
     * 是否启用下拉刷新功能
     */
    public void setEnableRefresh(boolean enabled) {
        if (mrefreshLayout != null) {
            mrefreshLayout.setEnableRefresh(enabled);
        }
    }

    /**
     * 是否启用上拉加载功能
     */
    public void setEnableLoadMore(boolean enableLoadMore) {
        if (mrefreshLayout != null) {
            mrefreshLayout.setEnableLoadMore(enableLoadMore);
        }
    }

    /**
     * 重置没有更多数据
     */
    public void setresetNoMoreData() {
        if (mrefreshLayout != null) {
            mrefreshLayout.resetNoMoreData();
        }
    }


    /**
     * 设置是否开启自动加载
     *
     * @param enable
     */
    public void setEnableAutoLoadMore(boolean enable) {
        if (mrefreshLayout != null) {
            mrefreshLayout.setEnableAutoLoadMore(enable);
        }
    }

    /**
     * Overrides the counter, and the next load-more requests this value plus 1.
     */
    public void setPage(int page) {
        this.Page = page;
    }
}
