/*
 * A FrameLayout with no behavior of its own; @JvmOverloads emits the usual view constructors for
 * inflation.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class LikeOrDislikeWidget @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr)
