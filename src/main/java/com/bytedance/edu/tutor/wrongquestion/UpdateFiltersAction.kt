package com.bytedance.edu.tutor.wrongquestion

class UpdateFiltersAction(
    private val fragment: WrongQuestionLabelFragment,
) : () -> Unit {
    override fun invoke() {
        // tryFinish runs first; the last flag is false when binding or dividerView is null.
        fragment.tryFinish()
        fragment.listener?.updateFilters(
            fragment.bookInfo,
            fragment.searchIds,
            fragment.subject,
            fragment.grade,
            fragment.term,
            fragment.userTagIds,
            fragment.checkAll,
            fragment.binding?.dividerView?.isSelected == true
        )
    }
}
