package com.bytedance.edu.tutor.im.common.card.items

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/** The content area of a chat card: the binders look it up by id to size, place and show it, and the QA card lays its buttons out in it relative to each other. */
open class CardContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs)
