/*
 * A text view built from a context and XML attributes that adds no behavior of its own to
 * AppCompatTextView.
 */
package com.bytedance.ies.bullet.ui.common

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.bytedance.frameworks.apm.trace.MethodCollector

class DebugTagTextView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {

    init {
        // The init block holds only a matching i/o pair using the same id.
        MethodCollector.i(47679)
        MethodCollector.o(47679)
    }

}
