package com.ixlaren.photo.note

/**
 * Sends this fragment's page position on the view model's edit flow.
 */
class SelectionEmitter(
    private val fragment: WrongQuestionPickFragment
) {
    suspend fun runSelectionCoroutine() {
        fragment.viewModel.editFlow.emit(fragment.position)
    }
}
