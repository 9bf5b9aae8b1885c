/*
 * Vertical, non-reversed linear layout whose list never scrolls vertically on its own.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

// 不可滚动的布局管理器
class NonScrollingLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {
    override fun canScrollVertically(): Boolean = false
}
