/*
 * Inflates a fixed label layout into itself on construction; the widget adds no state or behaviour
 * beyond that layout.
 */
package com.bytedance.edu.tutor.im.common.card.feedback

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.brisabex.hippo.R

class FeedbackLabelWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.im_feedback_label_widget, this)
    }

}
