package com.bytedance.edu.tutor.im.common.card.items

import android.content.Context
import android.util.AttributeSet

/** The content area of the preloaded (v2) card layouts; binders size it from its margins like CardContent. */
open class CardContentV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CardContent(context, attrs)
