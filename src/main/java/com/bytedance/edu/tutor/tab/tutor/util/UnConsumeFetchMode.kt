package com.bytedance.edu.tutor.tab.tutor.util

/** 未消耗拉取模式 */
enum class UnConsumeFetchMode {
    /** 初次拉取 */
    INIT,
    /** 刷新 */
    REFRESH,
    /** 加载更多 */
    LOAD_MORE
}
