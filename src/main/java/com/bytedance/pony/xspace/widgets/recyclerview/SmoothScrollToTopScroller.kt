/*
 * Smooth scroller that stops with the target view's start edge aligned to the list's start on both
 * axes.
 */
package com.bytedance.pony.xspace.widgets.recyclerview

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

class SmoothScrollToTopScroller(context: Context) : LinearSmoothScroller(context) {
    // 对齐方向都设置为顶部
    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
