/*
 * Publishes the given conversation status on the view model's status flow, together with the
 * current piece id, the host's conversation id and a result id.
 */
package com.bytedance.edu.tutor.solution.v3.detail

import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.ConversationStatusModel

class InitObserversConversationStatusCoroutine(private val fragment: QAChatInsetV3Fragment, private val it: ConversationStatus?) {
    suspend operator fun invoke() {
        // A missing piece, host or result only leaves its own field null. The emit is skipped only
        // when the view model or the flow is null.
        fragment.solutionVM?.conversationStatusFlow?.emit(
            ConversationStatusModel(
                it,
                fragment.questionPiece?.pieceId,
                fragment.chatHostProxy?.getViewModel()?.conversationId,
                // Without a selected search result, fall back to one of the piece's result ids
                fragment.searchResult?.resultId ?: fragment.questionPiece?.resultIds?.firstOrNull()
            )
        )
    }
}
