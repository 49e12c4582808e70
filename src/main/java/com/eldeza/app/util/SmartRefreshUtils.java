package com.eldeza.app.util;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Small wrapper around a SmartRefreshLayout: pureScrollMode() starts with pull-to-refresh and
 * load-more off; setting a listener turns its gesture on; success() ends a refresh or load;
 * loadNot() ends one and marks that there is no more data.
 */
public final class SmartRefreshUtils {

    private final SmartRefreshLayout mRefreshLayout;

    private SmartRefreshUtils(SmartRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    public static SmartRefreshUtils with(SmartRefreshLayout refreshLayout) {
        return new SmartRefreshUtils(refreshLayout);
    }

    public SmartRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public SmartRefreshUtils pureScrollMode() {
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableOverScrollDrag(true);
        return this;
    }

    public SmartRefreshUtils setEnableRefresh(boolean enable) {
        mRefreshLayout.setEnableRefresh(enable);
        return this;
    }

    public SmartRefreshUtils setEnableLoadMore(boolean enable) {
        mRefreshLayout.setEnableLoadMore(enable);
        return this;
    }

    public SmartRefreshUtils setRefreshListener(final RefreshListener listener) {
        mRefreshLayout.setEnableRefresh(listener != null);
        if (listener == null) {
            mRefreshLayout.setOnRefreshListener(null);
        } else {
            mRefreshLayout.setOnRefreshListener(layout -> {
                // A new first page may have more data again.
                mRefreshLayout.setNoMoreData(false);
                listener.onRefresh();
            });
        }
        return this;
    }

    public SmartRefreshUtils setLoadMoreListener(final LoadMoreListener listener) {
        mRefreshLayout.setEnableLoadMore(listener != null);
        if (listener == null) {
            mRefreshLayout.setOnLoadMoreListener(null);
        } else {
            mRefreshLayout.setOnLoadMoreListener(layout -> listener.onLoadMore());
        }
        return this;
    }

    /** Ends a running refresh or load. */
    public void success() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    /** Ends a running refresh or load; no more pages follow. */
    public void loadNot() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
