/*
 * Inflates the all-correct banner for mental-arithmetic results and fills in the question count.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.edu.tutor.solution.R
import com.bytedance.frameworks.apm.trace.MethodCollector

/**
 * 口算题全部正确的提示布局：全部正确，共xx题
 */
class OralAllRightStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs){
    init {
        MethodCollector.i(46530)
        LayoutInflater.from(context).inflate(R.layout.solution_oral_last_all_right_state, this)
        MethodCollector.o(46530)
    }

    /**
     * The count is used as given. For example, 12 gives "全部正确，共12题" and 0 gives "全部正确，共0题". If the
     * layout has no oral_question_num_text_tv, nothing changes.
     */
    fun setQuestionNumText(questionNum: Int){
        MethodCollector.i(46618)
        findViewById<TextView>(R.id.oral_question_num_text_tv)?.let {
            val text = "全部正确，共"+questionNum+"题"
            it.text = text
        }
        MethodCollector.o(46618)
    }
}
