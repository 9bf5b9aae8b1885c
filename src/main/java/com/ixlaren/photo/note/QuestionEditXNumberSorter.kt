/*
 * Orders question edit infos by ascending xNumber using compareValues; equal xNumbers compare as
 * zero.
 */
package com.ixlaren.photo.note

import com.ixlaren.photo.question_edit.QuestionEditInfo

internal class QuestionEditXNumberSorter<T> : Comparator<QuestionEditInfo> {
    override fun compare(a: QuestionEditInfo, b: QuestionEditInfo): Int {
        return compareValues(a.xNumber, b.xNumber)
    }
}
