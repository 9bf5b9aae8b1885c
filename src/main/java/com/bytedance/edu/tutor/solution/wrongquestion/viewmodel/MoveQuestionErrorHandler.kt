/*
 * Handles an exception thrown by the move: it logs the message and runs onError on the main
 * thread, the same callback a non-zero status reaches.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MoveQuestionErrorHandler(
    private val onError: (() -> Unit)?
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(error: Throwable) {
        ALog.e("WrongQuestionV2VM", "move question error:${error.message}.")
        withContext(Dispatchers.Main) { onError?.invoke() }
    }
}
