/*
 * A single-line text view with a fixed text style and grey colour for one star's title. setData
 * later overrides the colour for each item.
 */
package com.bytedance.edu.tutor.feedback

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class TutorStarTitleView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attributeSet, defStyleAttr) {

    init {
        setLines(1)
        setTextAppearance(R.style.EduTextStyle_500_Small)
        setTextColor(context.getColor(R.color.edu_grey_90))
    }

}
