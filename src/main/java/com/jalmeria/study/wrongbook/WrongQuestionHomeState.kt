/*
 * Models the states of the book home screen: loading, initial, an error carrying its throwable,
 * and two list states. Idle and Editing hold identical fields, covers and optional bubble content,
 * so only the subtype marks the mode.
 */
package com.jalmeria.study.wrongbook

import hippo.api.ai_tutor.wrong_book.kotlin.BubbleContent
import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBook

sealed class WrongQuestionHomeState {
    object Loading : WrongQuestionHomeState()

    object Initial : WrongQuestionHomeState()

    data class Error(val throwable: Throwable) : WrongQuestionHomeState()

    data class Idle(
        val covers: List<CustomizeBook> = emptyList(),
        val bubbleContent: BubbleContent? = null
    ) : WrongQuestionHomeState()

    data class Editing(
        val covers: List<CustomizeBook> = emptyList(),
        val bubbleContent: BubbleContent? = null
    ) : WrongQuestionHomeState()
}
