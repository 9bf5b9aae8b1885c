/*
 * Callback contract with three operations: a reset, one call that replaces every filter value
 * along with the checkAll and isReselect flags, and an update of the selected ids with a canBack
 * flag.
 */
package com.bytedance.edu.tutor.wrongquestion

import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term

interface WrongQuestionLabelCallback {
    fun reset();
    fun updateFilters(
        bookInfo: BookInfo,
        searchIds: List<Long>,
        subject: Subject,
        grade: Grade,
        term: Term,
        userTagIds: List<Long>,
        checkAll: Boolean,
        isReselect: Boolean
    );
    fun updateSelection(ids: List<Long>, canBack: Boolean);
}
