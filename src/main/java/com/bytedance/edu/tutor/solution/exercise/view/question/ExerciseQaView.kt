/*
 * A FrameLayout base for exercise question views; refresh and reset do nothing until a subclass
 * overrides them.
 */
package com.bytedance.edu.tutor.solution.exercise.view.question

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class ExerciseQaView(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr) {
    open fun refresh() { }

    open fun reset() { }
}
