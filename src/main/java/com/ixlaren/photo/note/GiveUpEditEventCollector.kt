/*
 * Returns this fragment's page to IDLE when a give up edit event carries its position, without
 * touching the edit view or the stored page rects.
 */
package com.ixlaren.photo.note

import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

internal class GiveUpEditEventCollector(
    private val fragment: WrongQuestionPickFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onGiveUpEditEvent(value)
    }

    private suspend fun onGiveUpEditEvent(value: Int) {
        if (value != fragment.position) {
            ALog.i(
                "[wrong_question_pick][fragment]",
                "receive give up edit event, but position is not equal, position:${fragment.position}, it:${value}."
            )
            return
        }
        ALog.i(
            "[wrong_question_pick][fragment]",
            "receive give up edit event, position:${fragment.position}."
        )
        // Only the view model state changes. An event with another index stops at the check above,
        // after both values are logged.
        fragment.viewModel.tryChangePageState(fragment.position, PickPageState.IDLE)
    }
}
