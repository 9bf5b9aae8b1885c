/*
 * Inflates the solutoin_image_container layout into this FrameLayout and lets children draw
 * outside their own bounds.
 */
package com.bytedance.edu.tutor.solution.solution_v2.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.brisabex.hippo.R

class SolutionImageContainer : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.solutoin_image_container, this)
        clipChildren = false
    }
}
