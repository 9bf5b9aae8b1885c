package com.bytedance.edu.tutor.solution.similar.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The similar-question entrance under a search result: a divider line, the entrance title and its
 * subtitle. The result page binds the texts, sets the click and adapts the divider to the
 * orientation.
 */
class SimilarEntranceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val divider = View(context).apply { setBackgroundColor(Color.parseColor("#FFE0E0E0")) }
    private val titleView = TextView(context).apply { setTextColor(Color.parseColor("#FF212121")) }
    private val subTitleView = TextView(context).apply { setTextColor(Color.parseColor("#FF757575")) }

    init {
        orientation = VERTICAL
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        addView(titleView)
        addView(subTitleView)
    }

    /** An empty subtitle is hidden, so the title stands alone. */
    fun bindContent(title: String, subTitle: String) {
        titleView.text = title
        subTitleView.text = subTitle
        subTitleView.visibility = if (subTitle.isEmpty()) View.GONE else View.VISIBLE
    }

    fun getSimilarEntranceDivider(): View = divider
}
