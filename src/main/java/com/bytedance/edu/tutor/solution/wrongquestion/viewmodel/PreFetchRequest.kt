/*
 * Runs one background fetch of wrong-question history in one direction and merges the result into
 * the shared view-model state. Both pending flags are cleared first, whatever the response, so a
 * later fetch can start. Only a successful, non-empty response updates the cursors, remaining
 * counts and index offsets for its side. It then prepends or appends the new models. Finally it
 * emits a position to `countFlow`.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import com.ss.android.agilelogger.ALog

import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionHistoryRequest

import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService

import kotlin.math.max

class PreFetchRequest(
    private val request: WrongBookQuestionHistoryRequest,
    private val isFront: Boolean,
    private val vm: WrongQuestionV2VM,
    private val searchId: Long?
) : suspend () -> Unit {

    override suspend fun invoke() {
        val response = BrisaBexApiService.wrongBookQuestionHistory(request)

        ALog.i("WrongQuestionV2VM", "pre fetch success. status code:${response?.statusInfo?.statusCode}. result size:${response.wrongBookQuestions.size}.")
        if (isFront) {
            vm.hasPendingFrontFetch = false
        } else {
            vm.hasPendingNextFetch = false
        }

        // Returning here leaves the cursors, counts and list unchanged; the pending flag is
        // already cleared.
        if (response.statusInfo?.statusCode != 0 || response.wrongBookQuestions.isEmpty()) {
            return
        }

        if (isFront) {
            vm.frontCursor = response.prevCursor
            // A missing remaining count is stored as 0.
            vm.startIndex = response.prevRemain?.toInt() ?: 0
            vm.hasFrontData = response.hasMore
        } else {
            vm.nextCursor = response.nextCursor
            vm.remainingCount = response.nextRemain?.toInt() ?: 0
            vm.hasNextData = response.hasMore
        }
        if (isFront) {
            // Prepending shifts earlier positions; for example, 3 new items move lastLoadedIndex
            // from 10 to 7.
            vm.lastLoadedIndex -= response.wrongBookQuestions.size
        } else {
            vm.baseIndex += response.wrongBookQuestions.size
        }

        response.wrongBookQuestions?.map {
            WrongQuestionV2Model(
                detectionId = it.detectionId,
                resultId = it.resultId,
                wrongQuestionId = it.searchId,
                isMental = it.isMentalCalc == true
            )
        }?.let {
            val newList = if (isFront) it + vm.wrongQuestionList else vm.wrongQuestionList + it
            vm.wrongQuestionList.clear()
            // `toSet` keeps first-seen order and drops any entry equal to an earlier one.
            vm.wrongQuestionList.addAll(newList.toSet().toList())
        }
        val targetIndex = vm.wrongQuestionList.indexOfFirst { it.wrongQuestionId == searchId }

        // The position is searchId's index if it is in the list, otherwise currentIndex, and never
        // below 0. For example, when searchId is absent and currentIndex is -1, 0 is emitted.
        vm.countFlow.emit(max(if (targetIndex == -1) vm.currentIndex else targetIndex, 0))
    }

}
