/*
 * Rebuilds this fragment's label list through initLabels when a label change event carries its
 * position. Events for other pages are logged with both indices and ignored.
 */
package com.ixlaren.photo.note

import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

internal class LabelChangeCollector(
    private val fragment: WrongQuestionPickFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onLabelChanged(value)
    }

    private suspend fun onLabelChanged(value: Int) {
        if (value != fragment.position) {
            ALog.i(
                "[wrong_question_pick][fragment]",
                "receive label change event, but position is not equal, position:${fragment.position}, it:$value."
            )
            return
        }
        ALog.i(
            "[wrong_question_pick][fragment]",
            "receive label change event, update label list."
        )
        // Reading the new labels is left entirely to initLabels; the event carries only the page
        // index.
        fragment.initLabels()
    }
}
