// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the pull-to-refresh layout, handing on to AndroidX's SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements com.scwang.smartrefresh.layout.api.RefreshLayout, com.scwang.smartrefresh.layout.a.i {
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private com.scwang.smartrefresh.layout.listener.OnLoadMoreListener loadMoreListener;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A pull hands this layout to the listener. */
    public SmartRefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        super.setOnRefreshListener(() -> listener.onRefresh(this));
        return this;
    }

    /** Kept for a load of more items; SwipeRefreshLayout has no pull-up, so autoLoadMore is what starts one. */
    public SmartRefreshLayout setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Shows the refresh running and asks the refresh listener, as a pull would. */
    public boolean autoRefresh() {
        setRefreshing(true);
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    /** Asks the load-more listener for the next items. */
    public boolean autoLoadMore() {
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        return loadMoreListener != null;
    }

    /** Ends a load of more items after the delay; there is no pull-up footer to update. */
    public SmartRefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        return this;
    }

    /** Ends the refresh after the delay. */
    public SmartRefreshLayout finishRefresh(int delayed, boolean success, Boolean noMoreData) {
        postDelayed(() -> setRefreshing(false), delayed);
        return this;
    }

    /** The short names the creation feeds use: d switches loading more as the list ends, f is autoRefresh. */
    public SmartRefreshLayout d(boolean enabled) {
        return setEnableLoadMore(enabled);
    }

    public boolean f() {
        return autoRefresh();
    }

    /** Ends the refresh that a pull started. */
    public SmartRefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    /** Pulling down refreshes only while this is on. */
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
        return this;
    }

    /** SwipeRefreshLayout has no pull-up; callers load more pages themselves, as they scroll. */
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    /** The short names some callers use: c is setEnableRefresh, b setEnableLoadMore. */
    public SmartRefreshLayout c(boolean enabled) {
        return setEnableRefresh(enabled);
    }

    public SmartRefreshLayout b(boolean enabled) {
        return setEnableLoadMore(enabled);
    }

    /** Ends a load of more items; with no pull-up this only stops a running refresh. */
    public SmartRefreshLayout b() {
        return finishRefresh();
    }

    /** Ends a load of more items (the short name beside b(), which ends a refresh). */
    public SmartRefreshLayout c() {
        return finishLoadMore(0, true, false);
    }
    /** The short name of finishLoadMore. */
    public SmartRefreshLayout a(int delayed, boolean success, boolean noMoreData) {
        return finishLoadMore(delayed, success, noMoreData);
    }

    /** The drag and rebound tuning of the short-named layout has no counterpart in SwipeRefreshLayout; these keep the chain. */
    public SmartRefreshLayout a(android.view.animation.Interpolator interpolator) { return this; }
    public SmartRefreshLayout b(int duration) { return this; }
    public SmartRefreshLayout d(float rate) { return this; }
    public SmartRefreshLayout e(float rate) { return this; }
    public SmartRefreshLayout e(boolean enabled) { return this; }
    public SmartRefreshLayout f(float rate) { return this; }
    public SmartRefreshLayout g(float rate) { return this; }
    public SmartRefreshLayout g(boolean enabled) { return this; }
    public android.view.ViewGroup getLayout() { return this; }

    /** The short names of a later build: refresh on or off, load-more on or off, the refresh listener, refresh finished. */
    public SmartRefreshLayout K(boolean enabled) { return setEnableRefresh(enabled); }
    public SmartRefreshLayout J(boolean enabled) { return setEnableLoadMore(enabled); }
    public SmartRefreshLayout O(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) { return setOnRefreshListener(listener); }
    public SmartRefreshLayout x() { return finishRefresh(); }

    /** Told of the header's and footer's moves; SwipeRefreshLayout drags out neither, so it is only kept. */
    private com.scwang.smartrefresh.layout.listener.SimpleMultiListener multiPurposeListener;

    public SmartRefreshLayout setOnMultiPurposeListener(com.scwang.smartrefresh.layout.listener.SimpleMultiListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    /** The short names of the tutor tab's list: f keeps the chain, h switches loading more. */
    public SmartRefreshLayout f(boolean enabled) { return this; }
    public SmartRefreshLayout h(boolean enabled) { return setEnableLoadMore(enabled); }
}
