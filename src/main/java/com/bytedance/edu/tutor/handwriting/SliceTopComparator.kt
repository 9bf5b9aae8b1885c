/*
 * Orders question slices by their top value in ascending order.
 */
package com.bytedance.edu.tutor.handwriting

import com.ixlaren.photo.question_edit.QuestionSlices

internal class SliceTopComparator<T : QuestionSlices> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues(o1.top, o2.top)
}
