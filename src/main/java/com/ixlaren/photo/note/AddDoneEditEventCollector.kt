/*
 * Handles the end of an add edit on one page. emit passes the Int page index on, and only a
 * fragment whose position equals it acts. That fragment stores the edit view's crop infos as page
 * rects, reassigns selection orders, sets the page to IDLE and then signals noteBookUploadFlow, in
 * that order.
 */
package com.ixlaren.photo.note

import com.brisabex.hippo.R
import com.ixlaren.photo.question_edit.QuestionEditImageView
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

internal class AddDoneEditEventCollector(
    private val fragment: WrongQuestionPickFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onAddDoneEditEvent(value)
    }

    private suspend fun onAddDoneEditEvent(value: Int) {
        // Events are matched by page index, so value 3 reaching the fragment at position 2 is only
        // logged.
        if (value != fragment.position) {
            ALog.i(
                "[wrong_question_pick][fragment]",
                "receive add done edit event, but position is not equal, position:${fragment.position}, it:${value}."
            )
            return
        }
        ALog.i(
            "[wrong_question_pick][fragment]",
            "receive add done edit event, position:${fragment.position}."
        )
        // With no view or no crop infos the stored rects stay as they were, but the reassignment,
        // state change and upload signal below still run.
        fragment.view?.findViewById<QuestionEditImageView>(R.id.tp)?.apply {
            // 需要给Fragment对应的Page设置新的cropInfo
            getCurrentCropInfos()?.let {
                fragment.viewModel.setPageRects(fragment.position, it)
            }
        }
        fragment.viewModel.reassignSelectionOrders()
        fragment.viewModel.tryChangePageState(fragment.position, PickPageState.IDLE)
        fragment.viewModel.noteBookUploadFlow.emit(Unit)
    }
}
