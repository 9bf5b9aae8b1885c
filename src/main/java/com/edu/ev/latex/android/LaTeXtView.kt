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

    private var nextFrameCallback: (() -> Unit)? = null

    /** Runs once the text set next has been laid out. */
    fun setNextFrameCallback(callback: (() -> Unit)?) {
        nextFrameCallback = callback
    }

    /** Shows [text]; the next-frame callback is posted, so it runs after the new layout. */
    open fun setLaTeXText(text: CharSequence?) {
        setText(text)
        post { nextFrameCallback?.invoke() }
    }
}
