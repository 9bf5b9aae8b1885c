/*
 * Publishes one fixed ConversationStatus for the fragment to the solution view model's
 * conversationStatusFlow, bundled with the piece, conversation and result ids read at emit time.
 */
package com.bytedance.edu.tutor.solution.solution_v2.container

import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.ConversationStatusModel

internal class ConversationStatusEmitter(
    private val fragment: QAChatInsetV2Fragment,
    private val status: ConversationStatus
) {

    suspend fun emit() {
        // Nothing is sent when the view model or its status flow is absent.
        val vm = fragment.solutionViewModel ?: return
        val stateFlow = vm.conversationStatusFlow ?: return
        val model = ConversationStatusModel(
            status = status,
            pieceId = fragment.pieceInfo?.pieceId,
            convId = fragment.viewModel?.conversationId,
            resultId = fragment.searchResult?.resultId
                ?: fragment.pieceInfo?.resultIds?.firstOrNull()
        )
        stateFlow.emit(model)
    }
}
