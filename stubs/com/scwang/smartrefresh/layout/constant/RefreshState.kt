// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.constant): the states a refresh layout passes through.
package com.scwang.smartrefresh.layout.constant

enum class RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish,
}
