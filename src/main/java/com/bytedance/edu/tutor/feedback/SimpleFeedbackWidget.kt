/*
 * Card showing a satisfied or unsatisfied icon and title, chosen once at inflation from the
 * feedback_type XML attribute. The values 0 and 1 match FeedbackType, and any other value falls
 * back to the satisfied look. setSelectedState sets the selected flag on the card and its icon,
 * and isSelectedState reads it back; the card starts unselected.
 */
package com.bytedance.edu.tutor.feedback

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R

class SimpleFeedbackWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var feedbackType: Int = FeedbackType.SATISFIED.value

    init {
        inflate(context, R.layout.widget_simple_feedback, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleFeedbackWidget)
        val feedbackType =
            typedArray.getInt(R.styleable.SimpleFeedbackWidget_feedback_type, FeedbackType.SATISFIED.value)
        findViewById<ImageView>(R.id.iv_feedback).setImageResource(
            when (feedbackType) {
                FeedbackType.SATISFIED.value -> R.drawable.pic_feedback_satisfied
                FeedbackType.UNSATISFIED.value -> R.drawable.pic_feedback_unsatisfied
                else -> R.drawable.pic_feedback_satisfied
            }
        )
        findViewById<TextView>(R.id.tv_feedback_title).text = when (feedbackType) {
            FeedbackType.SATISFIED.value -> "满意"
            FeedbackType.UNSATISFIED.value -> "不满意"
            else -> "满意"
        }
        // The raw attribute value is kept even when unknown: 5 shows the satisfied icon and title
        // yet stores 5.
        this.feedbackType = feedbackType
        typedArray.recycle()

        // Starts unselected so card and icon begin in the same state.
        setSelectedState(false)
        setBackgroundResource(R.drawable.widget_simple_feedback_bg)
    }

    fun setSelectedState(selected: Boolean) {
        isSelected = selected
        findViewById<ImageView>(R.id.iv_feedback).isSelected = selected
    }

    fun isSelectedState(): Boolean {
        return isSelected
    }

}
