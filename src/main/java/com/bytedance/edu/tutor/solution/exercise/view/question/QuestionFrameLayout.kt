/*
 * Base FrameLayout for question views, with empty reset and release hooks that subclasses can
 * override to clear or free their state.
 */
package com.bytedance.edu.tutor.solution.exercise.view.question

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class QuestionFrameLayout constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    open fun reset() {}

    open fun release() {}
}
