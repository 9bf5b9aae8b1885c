package com.ixlaren.photo.note

import kotlinx.coroutines.CoroutineScope

/**
 * Emits the success state to the question pager state flow of the vm.
 *
 */
class EmitSuccessStateCoroutine(private val vm: WrongQuestionPickVM) {
    suspend fun runCoroutine(scope: CoroutineScope) {
        // Signals success for the whole pager, separate from the per-page states.
        vm.pagerStateFlow.emit(QuestionPagerState.SUCCESS)
    }
}
