/*
 * Tells which way the title switched, with the index before and after.
 */
package com.bytedance.edu.tutor.solution.solution_v2.widget

data class TitleIndexChangeEvent(val isLeftClick: Boolean, val newIndex: Int, val oldIndex: Int)
