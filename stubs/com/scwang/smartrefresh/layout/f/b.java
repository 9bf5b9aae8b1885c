// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.f, short names): told when the user pulls to refresh.
package com.scwang.smartrefresh.layout.f;

import com.scwang.smartrefresh.layout.a.i;

public interface b {
    void onRefresh(i refreshLayout);
}
