/*
 * Signals a confirm by emitting Unit into the view model's questionPaperFlow.
 */
package com.ixlaren.photo.note

class ConfirmSignalEmitter(
    private val fragment: WrongQuestionPickFragment
) {
    suspend fun runConfirmCoroutine() {
        fragment.viewModel.questionPaperFlow.emit(Unit)
    }
}
