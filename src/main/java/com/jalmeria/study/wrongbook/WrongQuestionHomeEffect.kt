/*
 * Declares a closed set of one-shot effects: a popup or deleted cover for one book, loading on or
 * off, two failure signals, URL navigation, and finished cover edits.
 */
package com.jalmeria.study.wrongbook

import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBook

sealed class WrongQuestionHomeEffect {

    data class ShowPopupMenu(val book: CustomizeBook) : WrongQuestionHomeEffect()

    data class ShowLoading(val show: Boolean) : WrongQuestionHomeEffect()

    data class OnCoverDeleted(val book: CustomizeBook) : WrongQuestionHomeEffect() // 删除书本

    object OnSaveOrderFailed : WrongQuestionHomeEffect() // 保存书本顺序失败

    object OnDeleteCoverFailed : WrongQuestionHomeEffect() // 删除书本封面失败

    data class Navigate(val url: String) : WrongQuestionHomeEffect()

    /**
     * Carries the edited book and a list of covers together, so a receiver gets both in a single
     * event.
     */
    data class CoverEditingDone(val book: CustomizeBook, val covers: List<CustomizeBook>) : WrongQuestionHomeEffect()

}
