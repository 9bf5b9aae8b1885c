package com.ixlaren.photo.note

/**
 * Sends this fragment's page position on the view model's merge flow.
 */
class PositionEmitter(
    private val fragment: WrongQuestionPickFragment
) {
    suspend fun runEmitCoroutine() {
        fragment.viewModel.mergeStateFlow.emit(fragment.position)
    }
}
