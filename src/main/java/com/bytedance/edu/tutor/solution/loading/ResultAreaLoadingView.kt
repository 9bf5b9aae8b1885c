/*
 * A loading placeholder view that, when constructed, inflates its layout into itself and sets a
 * loading background drawable. setSolutionEnterFrom can replace the entry source string it stores.
 */
package com.bytedance.edu.tutor.solution.loading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.bytedance.edu.tutor.solution.R

class ResultAreaLoadingView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private val logTag = "ResultAreaLoadingView"
    /**
     * Starts as "photo_search_result" until setSolutionEnterFrom overwrites it.
     */
    private var enterFrom = "photo_search_result"

    init {
        LayoutInflater.from(context).inflate(R.layout.view_result_area_loading, this, true)
        background = ResourcesCompat.getDrawable(context.resources, R.drawable.solution_question_search_loading_bg, null)
    }

    fun setSolutionEnterFrom(enterFrom: String) {
        this.enterFrom = enterFrom
    }
}
