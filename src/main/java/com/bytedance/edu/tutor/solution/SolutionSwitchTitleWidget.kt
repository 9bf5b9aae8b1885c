/*
 * Title bar that pages between numbered items. The au9 and aub arrows move currentIndex down or up
 * within minIndex..maxIndex, au8 shows the current number and au_ shows the maximum. Each real
 * change refreshes the view and is sent to the listener as a TitleIndexChangeEvent. updateUi
 * derives the arrow states from hasPrevious and hasNext, and showMode decides whether the right
 * arrow shows this through its selected state or its enabled state. Changes made from code through
 * setIndexInfo or updateCurrentIndex refresh the view but do not notify the listener.
 */
package com.bytedance.edu.tutor.solution

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.edu.tutor.tools.disable
import com.bytedance.edu.tutor.tools.enable
import com.bytedance.edu.tutor.tools.setClickListener as setWithDebounceClickListener
import com.edu.tutor.guix.toast.ToastManager
import com.valreria.im.internal.util.isNonEmpty
import com.ss.android.agilelogger.ALog

internal class SolutionSwitchTitleWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Filled lazily by findCachedView; an id whose view is not found is not cached, so it is
     * looked up again on the next call.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()
    private var listener: OnIndexChangedListener? = null
    private var currentIndex = 1
    var minIndex = 1
    var maxIndex = 1
    /**
     * Shown when the right arrow is clicked with no next item; setArrowMode replaces it, and a
     * null or empty value suppresses the toast.
     */
    private var boundaryMessage: String? = "已是最后一题"
    private var showMode: RightArrowShowMode = RightArrowShowMode.SELECTED

    init {
        inflate(context, R.layout.view_solution_switch_question_title, this)

        updateUi()
        findCachedView(R.id.au9)?.setWithDebounceClickListener {
            val oldIndex = currentIndex
            // At minIndex the index does not change, so the click returns without updating the
            // view or notifying the listener.
            currentIndex = (currentIndex - 1).coerceAtLeast(minIndex)
            if (oldIndex == currentIndex) return@setWithDebounceClickListener
            ALog.i(TAG, "switch left click current:$currentIndex, old:$oldIndex.")
            updateUi()
            listener?.onIndexChanged(TitleIndexChangeEvent(isLeftClick = true, newIndex = currentIndex, oldIndex = oldIndex))
        }

        updateUi()
        findCachedView(R.id.aub)?.setWithDebounceClickListener {
            // Example with min 1, max 5 and current 5: the toast shows and nothing changes.
            // Without a message the click falls through, the clamp below keeps 5, and it returns
            // at the next check.
            if (!hasNext() && boundaryMessage.isNonEmpty()) {
                ALog.i(TAG, "switch right click, can not switch right.")
                ToastManager.showToast(boundaryMessage.orEmpty())
                return@setWithDebounceClickListener
            }
            val oldIndex = currentIndex
            currentIndex = (currentIndex + 1).coerceAtMost(maxIndex)
            if (oldIndex == currentIndex) return@setWithDebounceClickListener
            ALog.i(TAG, "switch right click current:$currentIndex, old:$oldIndex.")
            updateUi()
            listener?.onIndexChanged(TitleIndexChangeEvent(isLeftClick = false, newIndex = currentIndex, oldIndex = oldIndex))
        }
    }

    private fun updateUi() {
        findCachedView(R.id.au9)?.let { if (hasPrevious()) it.enable() else it.disable() }
        (findCachedView(R.id.au8) as TextView?)?.text = "$currentIndex"
        when (showMode) {
            // SELECTED only toggles the selected state, so the arrow stays clickable and the
            // boundary toast can appear; ENABLE disables the arrow at the end.
            RightArrowShowMode.SELECTED -> findCachedView(R.id.aub)?.isSelected = hasNext()
            RightArrowShowMode.ENABLE -> findCachedView(R.id.aub)?.isEnabled = hasNext()
        }
        (findCachedView(R.id.au_) as TextView?)?.text = "$maxIndex"
    }

    /**
     * Example with min 1 and max 5: current 1 gives false, and 2 through 5 give true.
     */
    private fun hasPrevious() = minIndex + 1 <= currentIndex && currentIndex <= maxIndex

    fun hasNext() = minIndex <= currentIndex && currentIndex < maxIndex

    /**
     * Values are stored without clamping, and no event is sent.
     */
    fun setIndexInfo(newMaxIndex: Int, newMinIndex: Int = 1, newCurrentIndex: Int = 1) {
        maxIndex = newMaxIndex
        minIndex = newMinIndex
        currentIndex = newCurrentIndex
        updateUi()
    }

    fun updateCurrentIndex(newCurrentIndex: Int) {
        ALog.i(TAG, "updateCurrentIndex index:$newCurrentIndex, currentIndex:$currentIndex.")
        // The equality check runs before clamping, so with min 1 and max 5 a request for 9 is
        // stored as 5.
        if (currentIndex == newCurrentIndex) return

        currentIndex = newCurrentIndex.coerceAtLeast(minIndex).coerceAtMost(maxIndex)
        updateUi()
    }

    fun setArrowBackgrounds(left: Int, right: Int) {
        findCachedView(R.id.au9)?.setBackgroundResource(left)
        findCachedView(R.id.aub)?.setBackgroundResource(right)
    }

    fun setOnIndexChangedListener(listener: OnIndexChangedListener) {
        this.listener = listener
    }

    fun setArrowMode(showMode: RightArrowShowMode, boundaryMessage: String? = null) {
        this.showMode = showMode
        this.boundaryMessage = boundaryMessage
        updateUi()
    }

    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    companion object {
        private const val TAG = "[similar_page][SolutionSwitchTitleWidget]"
    }
}
