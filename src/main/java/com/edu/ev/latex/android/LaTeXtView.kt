package com.edu.ev.latex.android

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The text view that shows LaTeX text. [ErrorListener] is told of errors met while rendering it.
 */
open class LaTeXtView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    interface ErrorListener {
        fun onError(e: Throwable)
    }
}
