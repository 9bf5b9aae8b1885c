/*
 * On each scroll, checks the watched layout's visibility. Once it is visible, it fires the
 * one-time exposure and unregisters itself, so later scrolls cost nothing.
 */
package com.bytedance.edu.tutor.solution.widget

import androidx.recyclerview.widget.RecyclerView
import com.ss.android.agilelogger.ALog

class ExposeScrollListener(private val exposeView: ExposeLinearLayout) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        ALog.e("jdoe", "onScrolled")

        if (exposeView.isVisibleOnScreen()) {
            exposeView.tryExpose()
            recyclerView.removeOnScrollListener(this)
        }
    }
}
