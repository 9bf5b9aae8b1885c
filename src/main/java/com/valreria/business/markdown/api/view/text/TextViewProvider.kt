package com.valreria.business.markdown.api.view.text

import android.widget.TextView

/**
 * A markdown view that can hand out the text view its text is shown in.
 */
interface TextViewProvider {
    fun asTextView(): TextView
}
