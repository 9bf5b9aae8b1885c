/*
 * Inflates the overview layout and fills its one label with the number of questions, all answered
 * correctly; child lookups are cached by id.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.brisabex.hippo.R

class QuestionNumView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null): FrameLayout(context, attributeSet) {

    private var viewCache = mutableMapOf<Int, View>()

    // Looks up a child view once and keeps it for later calls
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_correct_overview_layout, this)
    }

    fun setQuestionNumText(questionNum: Int) {
        // Does nothing if the layout lacks question_num_text; e.g. questionNum 5 gives 全部正确，共5题.
        findCachedView<TextView>(R.id.question_num_text)?.apply {
            this.text = "全部正确，共${questionNum}题"
        }
    }
}
