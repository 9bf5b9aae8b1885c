/*
 * Loads one page of wrong-book history before or after the loaded questions and merges it into
 * WrongQuestionVM. The isPrevious flag picks which side's fetching flag, cursor, remaining count,
 * hasMore and index counter get updated. New questions are mapped to WrongQuestionModel and
 * prepended or appended to the VM's list. The selected question's new position is then posted so
 * the view keeps its place.
 */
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
            // Clearing the in-flight flag before any status check lets a later fetch start after a
            // failed or empty response. The onError path clears the same flag.
            if (isPrevious) {
                vm.isFrontFetching = false
            } else {
                vm.isNextFetching = false
            }
            val success = resp?.statusInfo?.statusCode == 0
            // On failure or an empty page, the cursors, counters and hasMore keep their previous
            // values.
            if (!success || resp?.wrongBookQuestions.isNullOrEmpty()) return@request
            if (isPrevious) {
                vm.frontCursor = resp.prevCursor
                vm.frontIndex = resp.prevRemain?.toInt() ?: 0
                vm.hasFrontMore = resp.hasMore
            } else {
                vm.nextCursor = resp.nextCursor
                vm.index = resp.nextRemain?.toInt() ?: 0
                vm.hasNextMore = resp.hasMore
            }
            if (isPrevious) {
                vm.startIndex -= resp.wrongBookQuestions.size
            } else {
                vm.pageIndex += resp.wrongBookQuestions.size
            }
            val list = resp.wrongBookQuestions.map {
                WrongQuestionModel(
                    detectionId = it.detectionId,
                    pieceId = it.searchId,
                    resultId = it.resultId,
                    isMental = it.isMentalCalc ?: false
                )
            }
            val questions = if (isPrevious) {
                list + vm.wrongQuestionList
            } else {
                vm.wrongQuestionList + list
            }
            vm.wrongQuestionList.clear()
            // distinct() drops models that compare equal and keeps the first occurrence, so
            // overlapping pages do not add duplicates.
            vm.wrongQuestionList.addAll(questions.distinct())
            // Prepending shifts positions, so the selected piece is looked up again. With 3
            // questions prepended, an item at 0 moves to 3. If the piece is gone, the old
            // currentIndex is used, clamped to at least 0.
            val selectedIndex = vm.wrongQuestionList.indexOfFirst {
                it.pieceId == pieceId
            }
            vm.currentIndexLiveData.postValue(
                if (selectedIndex == -1) vm.currentIndex.coerceAtLeast(0) else selectedIndex.coerceAtLeast(
                    0
                )
            )
        }
        scope.onError {
            if (isPrevious) {
                vm.isFrontFetching = false
            } else {
                vm.isNextFetching = false
            }
            ALog.e("[wrong_question][vm]", "pre fetch error:${it.message}.")
        }
    }
}
