/*
 * Calls the fragment's loadOriginBitmap when an origin bitmap loaded event carries this fragment's
 * position. emit only passes the Int on, and other indices are logged and dropped.
 */
package com.ixlaren.photo.note

import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

internal class OriginBitmapLoadedCollector(
    private val fragment: WrongQuestionPickFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onOriginBitmapLoaded(value)
    }

    private suspend fun onOriginBitmapLoaded(value: Int) {
        if (value != fragment.position) {
            ALog.i(
                "[wrong_question_pick][fragment]",
                "receive origin bitmap loaded event, but position is not equal, position:${fragment.position}, it:$value."
            )
            return
        }
        ALog.i(
            "[wrong_question_pick][fragment]",
            "receive origin bitmap loaded event, position:${fragment.position}."
        )
        // The loading work lives in the fragment; this collector only decides whether it runs for
        // this page.
        fragment.loadOriginBitmap()
    }
}
