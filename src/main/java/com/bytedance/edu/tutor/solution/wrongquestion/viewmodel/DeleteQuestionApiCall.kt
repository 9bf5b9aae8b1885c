/*
 * Sends a batch delete of wrong-book questions through BrisaBexApiService inside a
 * ViewModelApiScope and reports the outcome to WrongQuestionVM. On success it drops the matching
 * entries from the VM's list, sets needNotifyChange, reposts the current index and posts SUCCESS.
 * A thrown error posts FAIL through onError.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import com.bytedance.edu.tutor.framework.base.vm.ViewModelApiScope
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.wrong_book.kotlin.BatchDeleteWrongBookQuestionRequest

internal class DeleteQuestionApiCall(
    private val request: BatchDeleteWrongBookQuestionRequest,
    private val vm: WrongQuestionVM,
    private val pieceId: Long?
) {
    fun runDeleteCall(scope: ViewModelApiScope) {
        scope.request {
            val resp = BrisaBexApiService.batchDeleteWrongBookQuestionSync(request)
            ALog.i("[wrong_question][vm]", "wrong question delete success. status code:${resp?.statusInfo?.statusCode}.")
            // Only status code 0 counts as success; a null response or any other code leaves the
            // list untouched and posts FAIL.
            val success = resp?.statusInfo?.statusCode == 0
            if (!success) {
                vm.deleteEventLiveData.postValue(DeleteQuestionEvent.FAIL)
                return@request
            }
            // Removes every entry whose pieceId equals the given one, duplicates included; a null
            // pieceId matches only entries whose pieceId is also null.
            vm.wrongQuestionList.removeIf {
                it.pieceId == pieceId
            }
            vm.needNotifyChange = true
            vm.currentIndexLiveData.postValue(vm.currentIndex)
            vm.deleteEventLiveData.postValue(DeleteQuestionEvent.SUCCESS)
        }
        scope.onError {
            vm.deleteEventLiveData.postValue(DeleteQuestionEvent.FAIL)
            ALog.e("[wrong_question][vm]", "wrong question delete error:${it.message}.")
        }
    }
}
