/*
 * Applies the pending changes in this page's QuestionEditImageView when an add edit event carries
 * this fragment's position; emit only passes the Int on to the handler.
 */
package com.ixlaren.photo.note

import com.brisabex.hippo.R
import com.ixlaren.photo.question_edit.QuestionEditImageView
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

internal class AddEditEventCollector(
    private val fragment: WrongQuestionPickFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onAddEditEvent(value)
    }

    private suspend fun onAddEditEvent(value: Int) {
        if (value != fragment.position) {
            ALog.i(
                "[wrong_question_pick][fragment]",
                "receive add edit event, but position is not equal, position:${fragment.position}, it:$value."
            )
            return
        }
        ALog.i(
            "[wrong_question_pick][fragment]",
            "receive add edit event, position:${fragment.position}."
        )
        // Nothing reaches the view model here: page rects, selection orders and page state change
        // only later, on the add-done event. A missing view makes this a no-op.
        fragment.view?.findViewById<QuestionEditImageView>(R.id.tp)?.applyChanges()
    }
}
