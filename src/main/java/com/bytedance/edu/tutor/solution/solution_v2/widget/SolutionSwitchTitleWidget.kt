/*
 * A header bar for moving through a numbered list: it shows the current index and the total, with
 * a left arrow to go back and a right arrow to go forward. A click clamps the index to the range
 * minIndex..totalCount, redraws the views and then tells the listener the direction and the old
 * and new index. setIndexes and setCurrentIndex change the state from outside, redraw, and never
 * call the listener. The left arrow is hidden when there is nothing before it. The right arrow
 * stays visible, and a click on it at the end shows a toast instead.
 */
package com.bytedance.edu.tutor.solution.solution_v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.click as onClick
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.solution.OnIndexChangedListener
import com.bytedance.edu.tutor.solution.TitleIndexChangeEvent
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog

class SolutionSwitchTitleWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "SolutionSwitchTitleWidget"
    }

    private var listener: OnIndexChangedListener? = null

    /**
     * By default the indexes start at 1. setIndexes stores its values without checking them
     * against each other.
     */
    private var totalCount = 1
    private var minIndex = 1
    private var currentIndex = 1

    init {
        inflate(context, R.layout.solution_v2_widget_wrong_question_switch_title, this)
        updateViews()
        // Steps back one and stops at minIndex. With current 1 and min 1 the value stays 1, so the
        // early return skips the log, the redraw and the callback.
        findViewById<View?>(R.id.apr)?.onClick {
            val old = currentIndex
            currentIndex = maxOf(currentIndex - 1, minIndex)
            if (old == currentIndex) return@onClick
            ALog.i("[similar_page][$TAG]", "switch left click current:$currentIndex, old:$old.")
            updateViews()
            listener?.onIndexChanged(TitleIndexChangeEvent(true, currentIndex, old))
        }
        updateViews()
        // The hasNext check runs first, so at the last item the click only logs and shows a toast.
        findViewById<View?>(R.id.apt)?.onClick {
            if (!hasNext()) {
                ALog.i("[similar_page][$TAG]", "switch right click, can not switch right.")
                ToastManager.showToast("\u5DF2\u662F\u6700\u540E\u4E00\u9898")
                return@onClick
            }
            val old = currentIndex
            // After hasNext passes this always goes up by exactly one: item 2 of 3 becomes 3.
            currentIndex = minOf(currentIndex + 1, totalCount)
            if (old == currentIndex) return@onClick
            ALog.i("[similar_page][$TAG]", "switch right click current:$currentIndex, old:$old.")
            updateViews()
            listener?.onIndexChanged(TitleIndexChangeEvent(false, currentIndex, old))
        }
    }

    fun updateViews() {
        findViewById<View?>(R.id.apr)?.apply {
            if (hasPrevious()) show() else hide()
        }
        findViewById<TextView?>(R.id.apq)?.apply {
            text = currentIndex.toString()
        }
        findViewById<View?>(R.id.apt)?.apply {
            // This arrow is never hidden, and its selected state shows whether a next item exists.
            isSelected = hasNext()
        }
        findViewById<TextView?>(R.id.aps)?.apply {
            text = totalCount.toString()
        }
    }

    /**
     * True only when current is above minIndex and not past totalCount: min 1, current 2 and total
     * 3 give true.
     */
    private fun hasPrevious() = minIndex + 1 <= currentIndex && currentIndex <= totalCount

    fun hasNext() = minIndex <= currentIndex && currentIndex < totalCount

    /**
     * Replaces all three values and redraws without calling the listener.
     */
    fun setIndexes(totalCount: Int, minIndex: Int = 1, currentIndex: Int = 1) {
        this.totalCount = totalCount
        this.minIndex = minIndex
        this.currentIndex = currentIndex
        updateViews()
    }

    fun setCurrentIndex(index: Int) {
        ALog.i("[similar_page][$TAG]", "updateCurrentIndex index:$index, currentIndex:$currentIndex.")
        if (currentIndex == index) return
        // Keeps the index inside minIndex..totalCount, so index 7 with total 5 becomes 5. The
        // listener is not called.
        currentIndex = minOf(maxOf(index, minIndex), totalCount)
        updateViews()
    }

    fun setOnIndexChangedListener(listener: OnIndexChangedListener) {
        this.listener = listener
    }
}
