/*
 * Shares its success path with the delete: after status 0 it updates the same view-model state
 * (wrongQuestionList, flag, countFlow) before the caller's callback runs, and a failure touches
 * none of it.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.wrong_book.kotlin.BatchEditWrongBookQuestionsRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Moves one wrong question to another book; on status 0 it leaves this page's list and onSuccess
 * runs on the main thread, otherwise onError does.
 */
class MoveQuestionCoroutine(
    private val onSuccess: (() -> Unit)?,
    private val onError: (() -> Unit)?,
    private val searchId: Long?,
    private val request: BatchEditWrongBookQuestionsRequest,
    private val target: WrongQuestionV2VM
) : suspend () -> Unit {

    override suspend fun invoke() {
        val response = BrisaBexApiService.batchEditWrongBookQuestionsSync(request)
        ALog.i("WrongQuestionV2VM", "move question success. status code:${response?.statusInfo?.statusCode}.")
        if (response?.statusInfo?.statusCode != 0) {
            // Any status but 0 ends here with the list unchanged, a null response included; the
            // callback runs on the main thread whatever dispatcher invoke was started on.
            withContext(Dispatchers.Main) { onError?.invoke() }
            return
        }
        // Removes every entry whose id equals searchId; a null searchId removes only entries with
        // a null id.
        target.wrongQuestionList.removeIf { it.wrongQuestionId == searchId }
        target.flag = true
        // Clamps the index to the shorter list: at index 4 with 4 items left (lastIndex 3) it
        // emits 3, and an empty list gives lastIndex -1, which becomes 0.
        target.countFlow.emit(target.currentIndex.coerceAtMost(target.wrongQuestionList.lastIndex).coerceAtLeast(0))
        withContext(Dispatchers.Main) { onSuccess?.invoke() }
    }
}
