/*
 * Identifies one answer slot; type selects AnswerSpan's placeholder label.
 */
package com.edu.ev.latex.android.span

data class AnswerBean(val id: String, val uId: Long, val type: Int)
