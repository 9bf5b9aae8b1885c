// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api): the header that a pull down drags out, as listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
