/*
 * A RelativeLayout that inflates the question container layout into itself and adds 8dp of
 * horizontal padding. It exposes the tool entry and back views, and passes index, total and
 * listener calls on to the WrongQuestionSwitchWidget inside it.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setPaddings

class WrongQuestionContainer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.solution_view_hw_container, this)
        setPaddings(dpToPx(8), 0, dpToPx(8), 0)
    }

    fun getToolEntry(): View? {
        return findViewById<View?>(R.id.tool_entry)
    }

    fun getBackView(): View? {
        return findViewById<View?>(R.id.back)
    }

    fun updateCurrentIndex(currentIndex: Int) {
        // Each forwarding method looks up the switch widget by id and does nothing if the inflated
        // layout has no such view.
        findViewById<WrongQuestionSwitchWidget?>(R.id.switch_widget)?.updateCurrentIndex(currentIndex)
    }

    fun updateTotalCount(total: Int) {
        findViewById<WrongQuestionSwitchWidget?>(R.id.switch_widget)?.updateTotalCount(total)
    }

    fun setOnSwitchListener(listener: OnSwitchListener?) {
        findViewById<WrongQuestionSwitchWidget?>(R.id.switch_widget)?.setOnSwitchListener(listener)
    }
}
