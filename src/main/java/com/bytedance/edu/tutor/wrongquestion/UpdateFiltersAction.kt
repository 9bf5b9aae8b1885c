/*
 * Calls the fragment's tryFinish, then hands the current filter state to its listener if one is
 * set.
 */
package com.bytedance.edu.tutor.wrongquestion

import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term

class UpdateFiltersAction(
    private val fragment: WrongQuestionLabelFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.tryFinish()
        // An unset subject, grade or term goes out as Unknown; the last flag is true only when the
        // divider view exists and is selected.
        fragment.listener?.updateFilters(
            fragment.bookInfo,
            fragment.searchIds,
            fragment.subject ?: Subject.Unknown,
            fragment.grade ?: Grade.Unknown,
            fragment.term ?: Term.Unknown,
            fragment.userTagIds,
            fragment.checkAll,
            fragment.binding?.dividerView?.isSelected == true
        )
    }
}
