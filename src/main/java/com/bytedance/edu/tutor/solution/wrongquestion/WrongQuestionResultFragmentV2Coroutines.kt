package com.bytedance.edu.tutor.solution.wrongquestion

import kotlinx.coroutines.CoroutineScope

/** Coroutine body launched by dispatchEvent: runs the given suspending block once. */
internal class WrongQuestionResultFragmentV2DispatchEventBlock(
    private val block: suspend () -> Unit
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is unused; the block runs in the launching coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        this.block()
    }
}
