/*
 * Declares a closed set of intents: loading and refreshing data, three entry clicks, cover actions
 * that each carry one CustomizeBook, an add action with none, and finishing or cancelling edits.
 */
package com.jalmeria.study.wrongbook

import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBook

/**
 * Being sealed, a when over these intents can be exhaustive without an else branch.
 */
sealed class WrongQuestionHomeIntent {

    object LoadData : WrongQuestionHomeIntent()

    object RefreshData : WrongQuestionHomeIntent()

    object OnWrongQuestionIncludedClick : WrongQuestionHomeIntent()

    object OnWrongQuestionRecordClick : WrongQuestionHomeIntent()

    object OnWrongQuestionAIReviewClick : WrongQuestionHomeIntent()

    data class OnCoverClick(val book: CustomizeBook) : WrongQuestionHomeIntent()

    data class OnCoverLongClick(val book: CustomizeBook) : WrongQuestionHomeIntent()

    object OnCoverAdd : WrongQuestionHomeIntent()

    data class OnEditCoverClick(val book: CustomizeBook) : WrongQuestionHomeIntent()

    /**
     * Carries a single edited book, whereas OnEditDone carries the whole reordered list.
     */
    data class OnEditCoverDone(val book: CustomizeBook) : WrongQuestionHomeIntent()

    data class OnAdjustCoverOrder(val book: CustomizeBook) : WrongQuestionHomeIntent()

    data class OnDeleteCover(val book: CustomizeBook) : WrongQuestionHomeIntent()

    data class OnEditDone(val newBookList: List<CustomizeBook>) : WrongQuestionHomeIntent() // 编辑状态，提交调整后的书本顺序

    object OnEditCancel : WrongQuestionHomeIntent()

}
