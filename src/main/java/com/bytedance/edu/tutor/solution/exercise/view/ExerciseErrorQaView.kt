/*
 * Inflates the error Q&A layout into itself and stacks its children vertically and centered, with
 * no behaviour beyond that setup.
 */
package com.bytedance.edu.tutor.solution.exercise.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.brisabex.hippo.R

class ExerciseErrorQaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        val layout = R.layout.layout_exercise_error_qa
        LayoutInflater.from(context).inflate(layout, this, true)
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

}
