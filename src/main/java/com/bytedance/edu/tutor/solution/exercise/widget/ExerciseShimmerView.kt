/*
 * A loading placeholder that inflates the exercise shimmer layout into itself when it is
 * constructed.
 */
package com.bytedance.edu.tutor.solution.exercise.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brisabex.hippo.R

class ExerciseShimmerView @JvmOverloads constructor (
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val shimmerColor = Color.parseColor("#F5F5F7")

    init {
        // Passing true for attachToRoot adds the inflated children directly to this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.solution_exercise_shimmer_layout, this, true)
    }
}
