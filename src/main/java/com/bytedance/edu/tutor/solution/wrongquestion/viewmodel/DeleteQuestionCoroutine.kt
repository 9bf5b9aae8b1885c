package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.wrong_book.kotlin.BatchDeleteWrongBookQuestionRequest

/**
 * Deletes one wrong question; on status 0 it leaves the list, the page is told to refresh on exit
 * and the index is emitted again so the pager re-reads the shorter list.
 */
class DeleteQuestionCoroutine(
    private val target: WrongQuestionV2VM,
    private val searchId: Long?,
    private val request: BatchDeleteWrongBookQuestionRequest
) : suspend () -> Unit {

    override suspend fun invoke() {
        val response = BrisaBexApiService.batchDeleteWrongBookQuestionSync(request)
        ALog.i("WrongQuestionV2VM", "wrong question delete success. status code:${response?.statusInfo?.statusCode}.")
        if (response?.statusInfo?.statusCode != 0) {
            target.deleteEvent.postValue(DeleteQuestionEvent.FAIL)
            return
        }
        target.wrongQuestionList.removeIf { it.wrongQuestionId == searchId }
        target.flag = true
        target.countFlow.emit(target.currentIndex.coerceAtMost(target.wrongQuestionList.lastIndex).coerceAtLeast(0))
        target.deleteEvent.postValue(DeleteQuestionEvent.SUCCESS)
    }
}
