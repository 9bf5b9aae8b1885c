/*
 * Applies one filter choice of any type to the fragment's selection state, then has the fragment
 * recheck whether submitting is allowed.
 */
package com.bytedance.edu.tutor.wrongquestion

import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term

class FilterSelectHandler(
    private val fragment: WrongQuestionLabelFragment,
) : (Any?) -> Unit {
    override fun invoke(obj: Any?) {
        when (obj) {
            is BookInfo -> {
                fragment.bookInfo.bookId = obj.bookId
                fragment.bookInfo.name = obj.name
                // The subject follows the chosen book; if the manager finds no subject for its id,
                // Unknown is stored instead of null.
                fragment.subject = WrongQuestionLabelManager.getOptionSubject(obj.bookId)
                    ?: Subject.Unknown
            }

            is Subject -> fragment.subject = obj
            is Grade -> fragment.grade = obj
            is Term -> fragment.term = obj
        }
        // Runs for every input, including values that match no branch.
        fragment.updateSubmitEnabled()
    }
}
