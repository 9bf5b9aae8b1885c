/*
 * Tells the listener which arrow moved the index, with its old and new values.
 */
package com.bytedance.edu.tutor.solution

data class TitleIndexChangeEvent(val isLeftClick: Boolean, val newIndex: Int, val oldIndex: Int)
