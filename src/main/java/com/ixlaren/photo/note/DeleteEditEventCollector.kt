/*
 * Clears the overlay of this page's QuestionEditImageView when a delete edit event carries this
 * fragment's position, and logs and drops events for any other index.
 */
package com.ixlaren.photo.note

import com.brisabex.hippo.R
import com.ixlaren.photo.question_edit.QuestionEditImageView
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteEditEventCollector(
    private val fragment: WrongQuestionPickFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onDeleteEditEvent(value)
    }

    private suspend fun onDeleteEditEvent(value: Int) {
        if (value != fragment.position) {
            ALog.i(
                "[wrong_question_pick][fragment]",
                "receive delete edit event, but position is not equal, position:${fragment.position}, it:$value."
            )
            return
        }
        ALog.i(
            "[wrong_question_pick][fragment]",
            "receive delete edit event, position:${fragment.position}."
        )
        // Neither page rects nor page state are touched, and a missing view or missing
        // QuestionEditImageView makes the call a no-op.
        fragment.view?.findViewById<QuestionEditImageView>(R.id.tp)?.clearOverlay()
    }
}
