/*
 * Contract for binding a TextView, reporting a selected range with its text, clearing the
 * selection and asking whether selection is in progress.
 */
package com.edu.tutor.guix.selectable.chat

import android.widget.TextView

interface SelectionActions {

    fun bindTextView(textView: TextView)
    fun onSelect(textView: TextView, start: Int, end: Int, selectedText: String)
    fun clearSelection()

    fun isSelecting(): Boolean
}
