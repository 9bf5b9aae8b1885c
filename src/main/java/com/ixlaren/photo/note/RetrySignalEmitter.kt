package com.ixlaren.photo.note

/**
 * Sends a bare Unit signal on noteBookUploadFlow, with no page position attached.
 */
class RetrySignalEmitter(
    private val fragment: WrongQuestionPickFragment
) {
    suspend fun runRetryCoroutine() {
        fragment.viewModel.noteBookUploadFlow.emit(Unit)
    }
}
