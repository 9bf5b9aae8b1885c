package com.bytedance.edu.tutor.solution.similar.overscroll

import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView 已无法再向起始方向水平滚动
 */
internal val RecyclerView.isAtStart: Boolean
    get() = !canScrollHorizontally(-1)

/**
 * RecyclerView 已无法再向末尾方向水平滚动
 */
internal val RecyclerView.isAtEnd: Boolean
    get() = !canScrollHorizontally(1)
