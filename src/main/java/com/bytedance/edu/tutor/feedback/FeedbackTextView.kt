/*
 * Text view preset with a neutral text color, a shared text style, centered gravity and a shape
 * background. It renders bold while selected and normal otherwise.
 */
package com.bytedance.edu.tutor.feedback

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

class FeedbackTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setTextColor(ContextCompat.getColor(context, R.color.neutral_textColor2))
        setTextAppearance(R.style.EduTextViewSize)
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.feedback_shape)
    }

    /**
     * The typeface is chosen after super stores the flag, so every setSelected call keeps weight
     * and state in step.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        typeface = if (isSelected) {
            Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }
}
