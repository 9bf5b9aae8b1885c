/*
 * Sends a batch tag edit for wrong questions and, only on a success status, applies the same
 * changes to the local view model. A null grade key or term is looked up as value 0. Null
 * knowledge-point IDs and tag types are passed as empty lists. After the update is applied, `flag`
 * is set and the first edited searchId is emitted.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import com.ss.android.agilelogger.ALog

import hippo.api.ai_tutor.wrong_book.kotlin.BatchEditWrongBookQuestionsRequest
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelOptionType

import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService

class UpdateLabelRequest(
    private val request: BatchEditWrongBookQuestionsRequest,
    private val vm: WrongQuestionV2VM,
    private val searchIds: List<Long>,
    private val finalSearchId: Long?,
    private val subject: Subject?,
    private val finalGradeKey: Int?,
    private val termInt: Int?,
    private val coreKPValueChange: Boolean?,
    private val coreKnowledgePointIds: List<Long>?,
    private val tagTypes: List<WrongQuestionTagPanelOptionType>?,
    private val kpChangedTime: Int?
) : suspend () -> Unit {

    override suspend fun invoke() {
        val response = BrisaBexApiService.batchEditWrongBookQuestionsSync(request)

        ALog.i("WrongQuestionV2VM", "wrong question update label success. status code:${response?.statusInfo?.statusCode}.")
        // A null response or a non-zero status leaves local state and both flows untouched.
        if (response?.statusInfo?.statusCode != 0) {
            return
        }

        vm.applyTagUpdate(
            searchIds,
            finalSearchId,
            subject,
            Grade.findByValue(finalGradeKey ?: 0),
            Term.findByValue(termInt ?: 0),
            coreKPValueChange,
            coreKnowledgePointIds ?: listOf(),
            tagTypes.orEmpty(),
            kpChangedTime
        )
        // This is set only after `applyTagUpdate` has run, and before the emission.
        vm.flag = true
        // Emits null when `searchIds` is empty.
        vm.searchIdFlow.emit(searchIds.firstOrNull())
    }

}
