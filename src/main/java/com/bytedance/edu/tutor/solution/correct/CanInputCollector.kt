/*
 * Turns each pair of piece id text and can-input flag into a CanInputModel for this conversation
 * and passes it to the activity's canInputObserver.
 */
package com.bytedance.edu.tutor.solution.correct

import kotlinx.coroutines.flow.FlowCollector

class CanInputCollector(
    private val activity: PageCorrectingActivity,
    private val conversationId: Long?
) : FlowCollector<Pair<String?, Boolean>> {
    override suspend fun emit(value: Pair<String?, Boolean>) {
        // A null id stays null; non-numeric text throws NumberFormatException.
        val pieceID = value.first?.toLong()
        val canInput = value.second
        activity.canInputObserver.onChanged(CanInputModel(pieceId = pieceID, convId = conversationId, enable = canInput))
    }
}
