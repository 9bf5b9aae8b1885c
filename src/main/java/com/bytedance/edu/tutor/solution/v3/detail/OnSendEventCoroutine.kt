/*
 * Emits an open-refer-input request on the view model that pairs the current piece and result ids
 * with the sent card's text, spannable and click handlers.
 */
package com.bytedance.edu.tutor.solution.v3.detail

import com.bytedance.edu.tutor.im.common.card.message.RichTextCardMsg
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OpenReferInputModel

class OnSendEventCoroutine(private val fragment: QAChatInsetV3Fragment, private val event: BaseModel) {
    suspend operator fun invoke() {
        // Callers must pass a RichTextCardMsg, because the unchecked casts throw
        // ClassCastException for any other BaseModel.
        fragment.solutionVM?.openReferInputFlow?.emit(
            OpenReferInputModel(
                fragment.questionPiece?.pieceId,
                fragment.searchResult?.resultId,
                (event as RichTextCardMsg).text,
                (event as RichTextCardMsg).spannable,
                (event as RichTextCardMsg).onClick,
                (event as RichTextCardMsg).onLongClick
            )
        )
    }
}
