/*
 * A FrameLayout with the usual three view constructors and no behaviour of its own.
 */
package com.bytedance.edu.tutor.solution.loading

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CorrectPieceLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
