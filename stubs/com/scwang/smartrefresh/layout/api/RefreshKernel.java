// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api): what moves a header or footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
