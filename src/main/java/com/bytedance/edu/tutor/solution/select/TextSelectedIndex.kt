/*
 * A TextView plus the start and end offsets that MenuPopWindow positions its menu against.
 */
package com.bytedance.edu.tutor.solution.select

import android.widget.TextView

data class TextSelectedIndex(
    val textView: TextView,
    val start: Int,
    val end: Int
)
