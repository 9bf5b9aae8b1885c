/*
 * Tells an ExposeListener, for each on-screen position of a RecyclerView, whether enough of that
 * item is visible. attach stores the view, listener and threshold, and hooks scroll, layout-change
 * and attach-to-window events only if the view is visible at that point. Each of those events runs
 * checkExposure. checkExposure gets the first and last visible positions from the layout manager
 * and passes each view in that range to reportExposure, which checks the item's visible size
 * against threshold along the scroll orientation.
 */
package com.bytedance.edu.tutor.tools.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ss.android.agilelogger.ALog
import com.bytedance.edu.tutor.tools.recyclerview.ExposeListener
import org.json.JSONException

class RVExposureUtil {

    companion object {

    }

    private var recyclerView: RecyclerView? = null
    private var exposeListener: ExposeListener? = null
    // Percentage of an item's size that must be visible for it to count as exposed
    private var threshold = 0


    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            checkExposure()
        }
    }

    private val layoutChangeListener =
        View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> checkExposure() }

    private val attachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            checkExposure()
        }

        override fun onViewDetachedFromWindow(v: View) {
        }
    }


    fun attach(
        recyclerView: RecyclerView,
        onExposeListener: ExposeListener,
        threshold: Int
    ) {
        this.recyclerView = recyclerView
        this.exposeListener = onExposeListener
        this.threshold = threshold
        // The fields are stored first, so a manual checkExposure still works, but while the view
        // is hidden or gone no listener is added; attach must be called again later to get
        // automatic checks.
        if (recyclerView.visibility != View.VISIBLE) {
            return
        }

        this.recyclerView?.apply {
            // Removing before adding stops a repeated attach on the same view from registering
            // each listener twice.
            removeOnScrollListener(onScrollListener)
            addOnScrollListener(onScrollListener)

            removeOnLayoutChangeListener(layoutChangeListener)
            addOnLayoutChangeListener(layoutChangeListener)

            removeOnAttachStateChangeListener(attachStateListener)
            addOnAttachStateChangeListener(attachStateListener)
        }

    }

    fun checkExposure() {

        recyclerView?.apply {
            // An off-screen or hidden list gets no callbacks at all, not even false ones.
            if (visibility != View.VISIBLE || !isShown || !getGlobalVisibleRect(Rect())) {
                return
            }
            try {
                var intArray = IntArray(2)
                val layoutManager = layoutManager
                // GridLayoutManager is a subclass of LinearLayoutManager, so it is tested first.
                // Any other layout manager leaves the array as [0, 0] with orientation -1, so
                // position 0 is reported as not exposed.
                val orientation =
                    if (layoutManager is GridLayoutManager) {
                        intArray = gridVisiblePositions(layoutManager)
                        layoutManager.orientation
                    } else if (layoutManager is LinearLayoutManager) {
                        intArray = linearVisiblePositions(layoutManager)
                        layoutManager.orientation
                    } else if (layoutManager is StaggeredGridLayoutManager) {
                        intArray = staggeredVisiblePositions(layoutManager)
                        layoutManager.orientation
                    } else {
                        -1
                    }
                if (intArray.size < 2) {
                    return
                }
                val start = intArray[0]
                val end = intArray[1]
                var i = start
                // Both ends are included. An exception stops the loop and is only logged, so the
                // remaining positions get no callback in this pass.
                while (i <= end) {
                    reportExposure(layoutManager?.findViewByPosition(i), i, orientation)
                    i++
                }
            }catch (e: Exception) {
                e.printStackTrace()
                ALog.d("ExposureUtil", e.message)
            }

        }
    }

    @Throws(JSONException::class)
    private fun reportExposure(view: View?, position: Int, orientation: Int) {
        // A missing, hidden or off-screen view gets no callback. A view that is drawn but too
        // little visible is reported as false.
        if (view == null || view.visibility != View.VISIBLE || !view.isShown || !view.getGlobalVisibleRect(
                Rect()
            )
        ) {
            return
        }
        val rect = Rect()
        val visiblePart = view.getGlobalVisibleRect(rect)
        // The limit uses integer math: threshold 50 and a measured height of 201 give a limit of
        // 100, so at least 101 visible pixels are needed. Threshold 0 accepts any visible height
        // above zero.
        val verticalVisiblePart = orientation == RecyclerView.VERTICAL &&
                rect.height() > view.measuredHeight * threshold / 100
        val horizontalVisiblePart = orientation == RecyclerView.HORIZONTAL &&
                rect.width() > view.measuredWidth * threshold / 100
        // Only the dimension that matches the orientation is checked, so orientation -1 always
        // gives false.
        if (visiblePart && (verticalVisiblePart || horizontalVisiblePart)) {
            exposeListener?.onExpose(true, position)
        } else {
            exposeListener?.onExpose(false, position)
        }
    }


    private fun linearVisiblePositions(manager: LinearLayoutManager): IntArray {
        return intArrayOf(
            manager.findFirstVisibleItemPosition(),
            manager.findLastVisibleItemPosition()
        )
    }

    private fun gridVisiblePositions(manager: GridLayoutManager): IntArray {
        return intArrayOf(
            manager.findFirstVisibleItemPosition(),
            manager.findLastVisibleItemPosition()
        )
    }

    private fun staggeredVisiblePositions(manager: StaggeredGridLayoutManager): IntArray {
        val start = IntArray(manager.spanCount)
        val end = IntArray(manager.spanCount)
        manager.findFirstVisibleItemPositions(start)
        manager.findLastVisibleItemPositions(end)
        return spanRange(start, end)
    }


    private fun spanRange(start: IntArray, end: IntArray): IntArray {
        // Takes the smallest first position and the largest last position across all spans; for
        // example, firsts [3, 5] and lasts [8, 7] give [3, 8]. It reads index 0, so it needs at
        // least one span.
        var s = start[0]
        var e = end[0]

        for (item in start) {
            if (s > item) {
                s = item
            }
        }

        for (item in end) {
            if (e < item) {
                e = item
            }
        }

        return intArrayOf(s, e)
    }
}
