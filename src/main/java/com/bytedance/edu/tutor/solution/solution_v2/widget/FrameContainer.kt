/*
 * Inflates the solution_frame_container layout straight into this FrameLayout when it is built, so
 * the layout's views become its children.
 */
package com.bytedance.edu.tutor.solution.solution_v2.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.brisabex.hippo.R

/**
 * The JvmOverloads constructor lets the view be created from code with only a context, or inflated
 * from XML with attributes.
 */
class FrameContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        inflate(context, R.layout.solution_frame_container, this)
    }
}
