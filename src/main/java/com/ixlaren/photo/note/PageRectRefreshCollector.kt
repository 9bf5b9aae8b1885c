/*
 * Pushes the view model's stored rects for this page into its QuestionEditImageView on every Unit
 * event. Unlike the Int collectors, it has no position check, so each fragment collecting it
 * refreshes its own page.
 */
package com.ixlaren.photo.note

import com.brisabex.hippo.R
import com.ixlaren.photo.question_edit.QuestionEditImageView
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

internal class PageRectRefreshCollector(
    private val fragment: WrongQuestionPickFragment
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        onPageRectRefresh(value)
    }

    private suspend fun onPageRectRefresh(value: Unit) {
        ALog.i(
            "[wrong_question_pick][fragment]",
            "receive page rect refresh event, position:${fragment.position}."
        )
        // When no rects are stored for this position, the handler returns after the log without
        // touching the view.
        val rects = fragment.viewModel.getPageRects(fragment.position) ?: return
        fragment.view?.findViewById<QuestionEditImageView>(R.id.tp)
            ?.setQuestionInfo(rects)
    }
}
