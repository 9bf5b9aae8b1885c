package com.ixlaren.photo.note

import kotlinx.coroutines.CoroutineScope

/**
 * Emits the fail state to the question pager state flow of the vm.
 *
 */
class EmitFailStateCoroutine(private val vm: WrongQuestionPickVM) {
    suspend fun runCoroutine(scope: CoroutineScope) {
        // Signals failure for the whole pager, separate from the per-page states.
        vm.pagerStateFlow.emit(QuestionPagerState.FAIL)
    }
}
