/*
 * Orders (page, indexed question) pairs by the question's xNumber, ascending. Page and index are
 * ignored, so ties compare equal.
 */
package com.ixlaren.photo.note

import com.ixlaren.photo.question_edit.QuestionEditInfo

internal class UploadXNumberComparator<T> : Comparator<Pair<Int, IndexedValue<QuestionEditInfo>>> {
    override fun compare(
        a: Pair<Int, IndexedValue<QuestionEditInfo>>,
        b: Pair<Int, IndexedValue<QuestionEditInfo>>,
    ): Int {
        return compareValues(a.second.value.xNumber, b.second.value.xNumber)
    }
}
