/*
 * RecyclerView scroll listener whose onScrolled only calls the base implementation, adding nothing
 * else.
 */
package com.bytedance.edu.tutor.solution.solution_v2.container

import androidx.recyclerview.widget.RecyclerView

class ScrollChangeListener : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }
}
