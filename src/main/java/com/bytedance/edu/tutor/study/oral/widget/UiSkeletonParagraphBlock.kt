/*
 * Skeleton placeholder for a paragraph block that inflates its layout into itself when
 * constructed, so it works the same from XML or from code.
 */
package com.bytedance.edu.tutor.study.oral.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.edu.tutor.study.R

class UiSkeletonParagraphBlock @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.study_oral_practice_ui_skeleton_paragraph_block, this)
    }
}
