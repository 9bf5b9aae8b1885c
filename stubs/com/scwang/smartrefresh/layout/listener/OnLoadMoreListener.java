// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener): told when more items are to be loaded.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
