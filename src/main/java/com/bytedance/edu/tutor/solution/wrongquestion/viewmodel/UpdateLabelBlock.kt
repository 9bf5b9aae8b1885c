/*
 * Sends a batch edit of wrong-book questions. Only when the response status code is 0 does it
 * apply the label, subject, grade, term, flag and options to the view model's question content.
 * The constructor captures the request and every value the success block passes on, and invoking
 * the object delegates to configureApiCall.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import com.bytedance.edu.tutor.framework.base.vm.ViewModelApiScope
import com.edu.k12.hippo.model.kotlin.Subject
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.wrong_book.kotlin.BatchEditWrongBookQuestionsRequest
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelOptionType
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Term

/* compiled from: WrongQuestionVM.kt */
internal class UpdateLabelBlock(
    private val request: BatchEditWrongBookQuestionsRequest,
    private val viewModel: WrongQuestionVM,
    private val questionIds: List<Long>,
    private val labelId: Long?,
    private val subject: Subject,
    private val gradeCode: Int?,
    private val termCode: Int?,
    private val flag: Boolean?,
    private val extraIds: List<Long>?,
    private val options: List<WrongQuestionTagPanelOptionType>,
    private val changed: Boolean
) : (ViewModelApiScope) -> Unit {

    override fun invoke(scope: ViewModelApiScope) = configureApiCall(scope)

    fun configureApiCall(scope: ViewModelApiScope) {
        scope.onSuccess {
            // This synchronous call's response decides whether any local state changes.
            val response = BrisaBexApiService.batchEditWrongBookQuestionsSync(request)
            ALog.i("[wrong_question][vm]", "wrong question update label success. status code:" + response?.statusInfo?.statusCode + '.')
            // A null response or any nonzero status code ends the block, leaving local content
            // untouched; for a null response, null != 0 is true.
            if (response?.statusInfo?.statusCode != 0) {
                return@onSuccess
            }

            // Missing codes fall back to 0 before lookup, so a null gradeCode becomes
            // Grade.findByValue(0).
            val grade = Grade.findByValue(gradeCode ?: 0)
            val term = Term.findByValue(termCode ?: 0)

            // A null extraIds is passed on as an empty list.
            viewModel.updateQuestionContent(questionIds, labelId, subject, grade, term, flag, extraIds ?: emptyList(), options)
            // Only when changed is true is needNotifyChange set and the first question id emitted;
            // first() throws on an empty questionIds list.
            if (changed) {
                viewModel.needNotifyChange = true
                viewModel.pieceIdFlow.emit(questionIds.first())
            }
        }
        // Errors only log the message, so question content, needNotifyChange and pieceIdFlow stay
        // untouched.
        scope.onError { th ->
            ALog.e("[wrong_question][vm]", "wrong question update label error:" + th.message + ".")
        }
    }
}
