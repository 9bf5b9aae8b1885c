package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import com.bytedance.edu.tutor.framework.base.vm.ViewModelApiScope
import com.bytedance.edu.tutor.solution.wrongquestion.WrongQuestionModel
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionHistoryRequest

internal class PreFetchApiCall(
    private val request: WrongBookQuestionHistoryRequest,
    private val isPrevious: Boolean,
    private val vm: WrongQuestionVM,
    private val pieceId: Long?
) {
    fun runPreFetchCall(scope: ViewModelApiScope) {
        scope.request {
            val resp = BrisaBexApiService.wrongBookQuestionHistory(request)
            ALog.i("[wrong_question][vm]", "pre fetch success. status code:${resp?.statusInfo?.statusCode}. result size:${resp.wrongBookQuestions.size}.")
            // The loading flag is cleared before the success check, so a failed or empty response
            // still allows another fetch.
            if (isPrevious) {
                vm.isLoadingPrevious = false
            } else {
                vm.isLoadingNext = false
            }
            val success = resp?.statusInfo?.statusCode == 0
            // Cursors, counts and the list change only on a successful, non-empty page.
            if (!success || resp?.wrongBookQuestions.isNullOrEmpty()) return@request
            if (isPrevious) {
                vm.prevCursor = resp.prevCursor
                vm.prevRemain = resp.prevRemain?.toInt() ?: 0
                vm.hasPrevMore = resp.hasMore
            } else {
                vm.nextCursor = resp.nextCursor
                vm.nextRemain = resp.nextRemain?.toInt() ?: 0
                vm.hasNextMore = resp.hasMore
            }
            if (isPrevious) {
                // prevCount falls and nextCount rises by the page size; a previous page of 5 takes
                // prevCount from 0 to -5.
                vm.prevCount -= resp.wrongBookQuestions.size
            } else {
                vm.nextCount += resp.wrongBookQuestions.size
            }
            val list = resp.wrongBookQuestions.map {
                WrongQuestionModel(
                    detectionId = it.detectionId,
                    searchId = it.searchId,
                    resultId = it.resultId,
                    isMentalCalc = it.isMentalCalc ?: false
                )
            }
            // Previous pages go in front of the current list, next pages after it.
            val questions = if (isPrevious) {
                list + vm.questions
            } else {
                vm.questions + list
            }
            vm.questions.clear()
            vm.questions.addAll(questions.t())
            // The index is found again because prepending shifts positions; if the piece is
            // missing, the old index is posted instead, never below 0.
            val selectedIndex = vm.questions.indexOfFirst {
                it.pieceId == pieceId
            }
            vm.selectedIndexLiveData.postValue(
                if (selectedIndex == -1) vm.selectedIndex.coerceAtLeast(0) else selectedIndex.coerceAtLeast(
                    0
                )
            )
        }
        scope.onError {
            if (isPrevious) {
                vm.isLoadingPrevious = false
            } else {
                vm.isLoadingNext = false
            }
            ALog.e("[wrong_question][vm]", "pre fetch error:${it.message}.")
        }
    }
}
