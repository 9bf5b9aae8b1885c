/*
 * Displays three inflated dots that fill in one, two, then three in a loop. startAnimation drives
 * their visibility through one repeating animator, and detaching the view cancels it.
 */
package com.bytedance.edu.tutor.solution.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.edu.tutor.solution.R

class DotLoadingView constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private var animator: ValueAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.correct_dot_loading_view, this)
    }

    fun startAnimation() {
        // Cancelling the old animator first keeps repeated calls from stacking animators that
        // would fight over the dots.
        animator?.cancel()
        // Counts 0 to 3 linearly over 900 ms, so values 0, 1 and 2 each last about 300 ms. For
        // example, value 1 shows dots 1 and 2.
        animator = ValueAnimator.ofInt(0, 3).apply {
            duration = 300 * 3L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Int
                findViewById<TextView>(R.id.dot_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.dot_2).visibility = if (value >= 1) View.VISIBLE else View.INVISIBLE
                findViewById<TextView>(R.id.dot_3).visibility = if (value >= 2) View.VISIBLE else View.INVISIBLE
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
