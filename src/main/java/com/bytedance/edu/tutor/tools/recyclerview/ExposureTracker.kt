/*
 * Measures how much of each RecyclerView item is on screen and reports the result through
 * ExposeListener. bind stores the view, listener and threshold, then hooks scroll, layout-change
 * and attach events, each of which calls checkExposure. checkExposure derives the visible position
 * range from the layout manager. reportExposure then compares each item's global visible rect with
 * the percentage along the scroll axis. Only the staggered grid range is computed; linear and grid
 * managers yield an empty range, so nothing is reported for them.
 */
package com.bytedance.edu.tutor.tools.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ss.android.agilelogger.ALog
import org.json.JSONException

/**
 * 曝光跟踪，支持跟踪linearLayoutManager / girdLayoutManager / StaggeredGridLayoutManager
 * 用于recyclerview列表曝光跟踪
 */
class ExposureTracker {
    companion object {
        private const val TAG = "ExposureUtil"
    }

    private var recyclerView: RecyclerView? = null
    private var exposeListener: ExposeListener? = null
    /**
     * Percentage of an item's measured size along the scroll axis that must be visible. The
     * comparison is strict, so 0 means any visible pixel and 100 needs more than the full size.
     */
    private var visiblePercent = 0

    /**
     * recyclerView滑动事件回调
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Fires on every scroll step, so onExpose can be called repeatedly for the same positions;
        // this class does no de-duplication.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            checkExposure()
        }
    }

    /**
     * recyclerView布局改变事件回调
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        checkExposure()
    }

    /**
     * recyclerView attach到window事件回调
     */
    private val attachStateListener = object : View.OnAttachStateChangeListener {
        // Runs a check as soon as the view is attached, before any scroll happens.
        override fun onViewAttachedToWindow(v: View) {
            checkExposure()
        }

        override fun onViewDetachedFromWindow(v: View) {
            // NO OP
        }
    }

    /**
     * 绑定recyclerview
     * @param onExposeListener 曝光检查回调
     * @param visiblePercent 曝光率
     */
    fun bind(recyclerView: RecyclerView, onExposeListener: ExposeListener, visiblePercent: Int) {
        // References and threshold are stored even when the view is not visible. Listeners,
        // however, are attached only if the view is visible at bind time.
        this.recyclerView = recyclerView
        this.exposeListener = onExposeListener
        this.visiblePercent = visiblePercent
        if (recyclerView.visibility != View.VISIBLE) {
            return
        }
        this.recyclerView?.run {
            // Removing before adding stops a repeated bind on the same view from registering each
            // listener twice.
            removeOnScrollListener(scrollListener)
            addOnScrollListener(scrollListener)

            removeOnLayoutChangeListener(layoutChangeListener)
            addOnLayoutChangeListener(layoutChangeListener)

            removeOnAttachStateChangeListener(attachStateListener)
            addOnAttachStateChangeListener(attachStateListener)
        }
    }

    /**
     * 检查曝光情况
     */
    fun checkExposure() {
        val recyclerView = recyclerView ?: return
        // isShown also requires every ancestor to be visible. getGlobalVisibleRect returning false
        // means the view is fully clipped.
        if (recyclerView.visibility != View.VISIBLE || !recyclerView.isShown) {
            return
        }
        val viewRect = Rect()
        if (!recyclerView.getGlobalVisibleRect(viewRect)) {
            return
        }
        try {
            var visibleRange = IntArray(2)
            var orientation = -1

            val layoutManager = recyclerView.layoutManager
            // GridLayoutManager must be tested before LinearLayoutManager because it is a subclass
            // and would otherwise match the linear branch. An unmatched or null manager leaves the
            // default [0, 0] range with orientation -1. Position 0 is then checked, and if its
            // view exists it is reported false, since neither axis test can pass.
            when (layoutManager) {
                is GridLayoutManager -> {
                    visibleRange = getGridVisibleRange(layoutManager)
                    orientation = layoutManager.orientation
                }
                is LinearLayoutManager -> {
                    visibleRange = getLinearVisibleRange(layoutManager)
                    orientation = layoutManager.orientation
                }
                is StaggeredGridLayoutManager -> {
                    visibleRange = getStaggeredVisibleRange(layoutManager)
                    orientation = layoutManager.orientation
                }
            }
            // Linear and grid managers return empty arrays, so they stop here.
            if (visibleRange.size < 2) {
                return
            }

            val first = visibleRange[0]
            val last = visibleRange[1]
            // The range is inclusive. A staggered list with no visible items gives NO_POSITION
            // (-1) for both ends, so only position -1 is looked up.
            for (position in first..last) {
                reportExposure(layoutManager?.findViewByPosition(position), position, orientation)
            }

        } catch (e: Exception) {
            // An exception from the layout manager, or a JSONException from a listener, skips the
            // remaining positions for this pass.
            e.printStackTrace()
            ALog.d(TAG, e.message)
        }
    }

    /**
     * 上报曝光信息
     */
    @Throws(JSONException::class)
    private fun reportExposure(view: View?, position: Int, orientation: Int) {

        // Views that are missing, hidden or fully clipped get no callback at all, neither true nor
        // false.
        if (view != null && view.visibility == View.VISIBLE && view.isShown && view.getGlobalVisibleRect(Rect())) {
            val rect = Rect()
            val visibleRect = view.getGlobalVisibleRect(rect)
            //计算是否达到曝光率
            val visibleHeight =
                orientation == RecyclerView.VERTICAL && rect.height() > view.measuredHeight * visiblePercent / 100
            val visibleWidth =
                orientation == RecyclerView.HORIZONTAL && rect.width() > view.measuredWidth * visiblePercent / 100
            if (visibleRect && (visibleWidth || visibleHeight)) {
                // 曝光
                exposeListener?.onExpose(true, position)
            } else {
                // 不曝光
                exposeListener?.onExpose(false, position)
            }
        }
    }

    /**
     * linearLayoutManager暂不计算可见区域，返回空数组
     */
    private fun getLinearVisibleRange(layoutManager: LinearLayoutManager): IntArray {
        // Always empty, so checkExposure returns before reporting anything for linear layouts.
        return intArrayOf()
    }

    /**
     * gridLayoutManager暂不计算可见区域，返回空数组
     */
    private fun getGridVisibleRange(layoutManager: GridLayoutManager): IntArray {
        // Always empty, so grid layouts report nothing either.
        return intArrayOf()
    }

    /**
     * 获取StaggeredGridLayoutManager的可见区域
     */
    private fun getStaggeredVisibleRange(layoutManager: StaggeredGridLayoutManager): IntArray {
        // Arrays sized to spanCount receive one position per span.
        val first = IntArray(layoutManager.spanCount)
        val last = IntArray(layoutManager.spanCount)
        layoutManager.findFirstVisibleItemPositions(first)
        layoutManager.findLastVisibleItemPositions(last)
        return mergeRange(first, last)
    }

    /**
     * 合并first和last，取first中的最小值和last中的最大值
     */
    private fun mergeRange(first: IntArray, last: IntArray): IntArray {
        // Reading first[0] needs at least one span. For example, first [4, 3] and last [9, 10]
        // merge to [3, 10].
        var minIndex = first[0]
        for (i in 1 until first.size) {
            if (minIndex > first[i]) {
                minIndex = first[i]
            }
        }
        var maxIndex = last[0]
        for (i in 1 until last.size) {
            if (maxIndex < last[i]) {
                maxIndex = last[i]
            }
        }
        return intArrayOf(minIndex, maxIndex)
    }

}
