/*
 * Holds a TextView together with the start and end positions of a selection.
 */
package com.bytedance.edu.tutor.im.common.card

import android.widget.TextView

data class TextSelectedIndex(
    val textView: TextView,
    val start: Int,
    val end: Int
)
