/*
 * A full-size clickable panel. It inflates its layout, sets its background and forwards each tap
 * to a callback registered with setOnClickListener.
 */
package com.bytedance.edu.tutor.solution.v3.questionResult

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.setClickListener

class QuestionShowAnswerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var clickCallback: (() -> Unit)? = null

    init {
        inflate(context, R.layout.solution_question_show_answer, this)
        setBackgroundResource(R.drawable.bg_question_result_show_answer)
        // Registered once here. It reads clickCallback at tap time, so taps before a callback is
        // set do nothing.
        setClickListener {
            clickCallback?.invoke()
        }
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Takes a lambda and replaces any earlier callback.
     */
    fun setOnClickListener(listener: () -> Unit) {
        clickCallback = listener
    }
}
