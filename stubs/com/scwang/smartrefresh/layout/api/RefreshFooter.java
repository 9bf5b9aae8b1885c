// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api): the footer that a pull up drags out, as listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
