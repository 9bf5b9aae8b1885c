// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.f, short names): told when more items are to be loaded.
package com.scwang.smartrefresh.layout.f;

import com.scwang.smartrefresh.layout.a.i;

public interface d {
    void onLoadMore(i refreshLayout);
}
