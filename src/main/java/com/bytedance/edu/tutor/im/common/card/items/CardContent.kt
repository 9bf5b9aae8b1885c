package com.bytedance.edu.tutor.im.common.card.items

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The content area of a chat card: the binders look it up by id to size, place and show it. */
open class CardContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
