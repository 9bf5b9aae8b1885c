/*
 * Applies each can-input update to the input bar of its piece, setting both input and component
 * enablement from the same flag.
 */
package com.bytedance.edu.tutor.solution.search.single

import com.bytedance.edu.tutor.solution.correct.CanInputModel
import kotlinx.coroutines.flow.FlowCollector

class PieceEnableCollector(private val fragment: ChatSolutionContainerFragment) : FlowCollector<CanInputModel> {
    override suspend fun emit(value: CanInputModel) {
        updateInputBar(value)
    }

    private fun updateInputBar(model: CanInputModel) {
        // Models without a piece id are dropped, and every bar stays unchanged.
        val pieceId = model.pieceId ?: return
        val id = pieceId
        val enable = model.enable
        val isInWrongBook = fragment.isInWrongBook(id)
        val inputBar = fragment.findInputBar(id, isInWrongBook)
        inputBar?.setCanInput(enable)
        inputBar?.setComponentEnabled(enable)
        // A visibility of 0 is View.VISIBLE, so the input-bar guide is considered only for enabled
        // bars already on screen; a missing bar also skips it.
        if (enable && inputBar?.visibility == 0) {
            fragment.showInputBarGuideIfNeeded(isInWrongBook)
        }
    }
}
