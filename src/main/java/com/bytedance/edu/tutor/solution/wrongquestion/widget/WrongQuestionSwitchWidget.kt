/*
 * Shows a one-based current position out of a total, and turns taps on the previous and next
 * controls into onSwitchChanged(true) and onSwitchChanged(false). Callers pass a zero-based index
 * to updateCurrentIndex, which sets the label and the state of both controls. updateTotalCount
 * should be called first, because the next control's state is computed from the stored total.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.disable
import com.bytedance.edu.tutor.tools.enable
import com.bytedance.edu.tutor.tools.setClickListener
import com.ss.android.agilelogger.ALog

class WrongQuestionSwitchWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var switchListener: OnSwitchListener? = null
    private var totalCount: Int = 0
    private var currentIndex = 0

    init {
        View.inflate(context, R.layout.layout_solution_wrong_question_switch, this)

        findViewById<View>(R.id.switch_prev)?.setClickListener {
            switchListener?.onSwitchChanged(true)
        }

        findViewById<View>(R.id.switch_next)?.setClickListener {
            switchListener?.onSwitchChanged(false)
        }
    }

    fun updateCurrentIndex(current: Int) {
        val index = current.plus(1)
        ALog.i("[wrong_question][title_module]", "updateCurrentIndex index:$index, currentIndex:$currentIndex.")
        if (currentIndex == index) {
            return
        }
        findViewById<TextView>(R.id.switch_current_index)?.text = index.toString()
        // Index 0 is the first question, so the previous control is disabled there and enabled
        // everywhere else.
        if (current == 0) {
            findViewById<View>(R.id.switch_prev)?.disable()
        } else {
            findViewById<View>(R.id.switch_prev)?.enable()
        }
        // Next is marked selected unless this is the last index. For example, with a total of 5,
        // index 4 clears it and index 3 sets it.
        findViewById<View>(R.id.switch_next)?.isSelected = (current != totalCount - 1)
    }

    fun updateTotalCount(total: Int) {
        ALog.i("[wrong_question][title_module]", "updateTotalCount total:$total")
        // The total is stored as well as shown, because updateCurrentIndex reads it to find the
        // last index.
        findViewById<TextView>(R.id.switch_total_count)?.text = total.toString()
        totalCount = total
    }

    fun setOnSwitchListener(listener: OnSwitchListener?) {
        switchListener = listener
    }

    companion object
}
