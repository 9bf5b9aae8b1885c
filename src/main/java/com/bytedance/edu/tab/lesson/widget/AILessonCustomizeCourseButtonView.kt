/*
 * Inflates a fixed button layout into this FrameLayout and turns off clipping of children and
 * padding, so the inflated content may draw past the view's own bounds; it adds no other behavior.
 */
package com.bytedance.edu.tab.lesson.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bytedance.edu.tab.lesson.databinding.ViewAiLessonCustomizeCourseButtonBinding

internal class AILessonCustomizeCourseButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewAiLessonCustomizeCourseButtonBinding.inflate(
        LayoutInflater.from(context),
        this,
    )

    init {
        clipChildren = false
        clipToPadding = false
    }
}
