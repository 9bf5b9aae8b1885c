package com.bytedance.edu.tutor.im.common.card.items

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/** The frame of a lesson card: it holds the card's content, its barrier and its button, laid out against each other. */
open class CardContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr)
