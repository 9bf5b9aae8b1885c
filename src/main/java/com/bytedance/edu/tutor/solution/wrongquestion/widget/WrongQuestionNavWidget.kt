/*
 * A FrameLayout that inflates the navigation layout and turns taps on its previous and next text
 * views into calls on a single listener. That listener can be replaced or cleared at any time
 * through setListener.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.setClickListener

class WrongQuestionNavWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var listener: WrongQuestionNavListener? = null

    init {
        View.inflate(context, R.layout.layout_solution_wrong_question_nav, this)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.nav_prev)?.setClickListener {
            // The listener is read at tap time, so one set after construction still gets clicks,
            // and a null listener makes taps do nothing.
            listener?.onPrevClick()
        }

        findViewById<TextView>(R.id.nav_next)?.setClickListener {
            listener?.onNextClick()
        }
    }

    fun setListener(listener: WrongQuestionNavListener?) {
        this.listener = listener
    }
}
