// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the pull-to-refresh layout, handing on to AndroidX's SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A pull hands this layout to the listener. */
    public SmartRefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        super.setOnRefreshListener(() -> listener.onRefresh(this));
        return this;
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
}
