/*
 * Holds a RecyclerView with top and bottom margins and gives the class value semantics, so that
 * equality and the hash both use the same three fields.
 */
package com.bytedance.edu.tutor.im.model.model

import androidx.recyclerview.widget.RecyclerView

/**
 * 用于适配引导高亮库
 * [recyclerView] 兼容手指滑动RV时动态调整
 * [topMargin] RV在onCreate中就设置padding带来的高度，在滚动状态中需要维持这个高度
 * [bottomMargin] RV BFC的高度，不滚动的条件下，滚动条最底部的会贴着（RV上padding + BFC）
 */
class RecyclerViewLayoutConfig(
    val recyclerView: RecyclerView? = null,
    val topMargin: Int = 0,
    val bottomMargin: Int = 0
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecyclerViewLayoutConfig) return false

        // Android views do not override equals, so two configs only match when they hold the same
        // view instance or both hold null.
        if (recyclerView != other.recyclerView) return false
        if (topMargin != other.topMargin) return false
        if (bottomMargin != other.bottomMargin) return false

        return true
    }

    override fun hashCode(): Int {
        // A null view contributes 0; for example, no view, topMargin 10 and bottomMargin 20 give
        // (0*31+10)*31+20 = 330.
        var result = recyclerView?.hashCode() ?: 0
        result = 31 * result + topMargin
        result = 31 * result + bottomMargin
        return result
    }

    override fun toString(): String {
        return "RecyclerviewLayoutConfig(recyclerview=$recyclerView, topMargin=$topMargin, bottomMargin=$bottomMargin)"
    }
}
