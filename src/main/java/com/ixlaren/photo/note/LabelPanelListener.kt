/*
 * Receives label panel callbacks for the page at index and writes the results into the view model.
 * A submit always relabels this page. With applyToAll it copies the same labels to every other
 * page; with only hasModifyTag it re-syncs user tags on the other pages instead. A dismissal
 * re-syncs tags on this page, or on all pages when tags were modified, and then clears the
 * panel-shown flag. Closing the panel only logs.
 */
package com.ixlaren.photo.note

import com.bytedance.edu.tutor.wrongquestion.BookInfo
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelCallback
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import com.ss.android.agilelogger.ALog

internal class LabelPanelListener(
    private val vm: WrongQuestionPickVM,
    private val index: Int
) : WrongQuestionLabelCallback {
    override fun updateFilters(
        bookInfo: BookInfo,
        searchIds: List<Long>,
        subject: Subject,
        grade: Grade,
        term: Term,
        userTuringTags: List<Long>,
        hasModifyTag: Boolean,
        applyToAll: Boolean
    ) {
        ALog.i(
            "[wrong_question_pick][vm]",
            "label panel submit, searchIds:$searchIds, bookInfo:$bookInfo, subject:$subject, grade:$grade, term:$term, userTuringTags:$userTuringTags, hasModifyTag:$hasModifyTag, applyToAll:$applyToAll."
        )
        vm.updateLabel(index, bookInfo, subject?.value, grade?.value, term?.value, userTuringTags)
        // With neither flag set, only this page changes. Example with three pages and index 1:
        // applyToAll relabels pages 0 and 2, while hasModifyTag alone syncs tags on pages 0 and 2.
        if (applyToAll || hasModifyTag) {
            // 其余页：应用到全部时同步标签，否则仅刷新
            vm.photoPaths.indices.forEach {
                // Skips this page, which was already relabelled above.
                if (index != it) {
                    if (applyToAll) {
                        vm.updateLabel(
                            it, bookInfo, subject?.value, grade?.value, term?.value, userTuringTags
                        )
                    } else {
                        vm.syncUserTuringTags(it)
                    }
                }
            }
        }
    }

    override fun reset() {
        ALog.i(
            "[wrong_question_pick][vm]",
            "label panel close"
        )
    }

    override fun updateSelection(searchIds: List<Long>, hasModifyTag: Boolean) {
        ALog.i(
            "[wrong_question_pick][vm]",
            "label panel dismiss, searchIds:$searchIds, hasModifyTag:$hasModifyTag."
        )
        if (hasModifyTag) {
            vm.photoPaths.indices.forEach {
                vm.syncUserTuringTags(it)
            }
        } else {
            vm.syncUserTuringTags(index)
        }
        // The flag is cleared after syncing, on both branches.
        vm.labelPanelShown = false
    }
}
