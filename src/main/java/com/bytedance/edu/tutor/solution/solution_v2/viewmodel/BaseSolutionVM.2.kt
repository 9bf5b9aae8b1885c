package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.utils.isSuccess
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.wrong_book.kotlin.BatchDeleteWrongBookQuestionRequest
import hippo.api.ai_tutor.wrong_book.kotlin.MentalCalculationQuestionDetail
import hippo.api.ai_tutor.wrong_book.kotlin.OperateWrongBookQuestionRequest
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookOperateType
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSource
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService

open class BaseSolutionVM: ViewModel() {
    // Removes the question when it is already in the wrong book, otherwise adds it.
    open fun wrongBookButtonClick(
        inWrongBook: Boolean,
        questionId: Long,
        questions: List<MentalCalculationQuestionDetail>,
        detail: MentalCalculationQuestionDetail,
        subject: Subject,
        extraId: Long?,
        source: WrongBookQuestionSource,
        offset: Int? = null
    ) {
        // Both branches report failure by a log plus a toast only; the caller is not told, so
        // nothing is rolled back here.
        if (inWrongBook) {
            viewModelApiCall {
                call {
                    // The delete request carries the single id and the whole questions list, not
                    // just detail.
                    BrisaBexApiService.batchDeleteWrongBookQuestionSync(
                        BatchDeleteWrongBookQuestionRequest(
                            listOf(questionId),
                            questions
                        )
                    ).let {
                        // A null statusInfo counts as failure, so a reply without status takes the
                        // error branch.
                        if (it.statusInfo?.isSuccess == true) {
                            // With an offset, only the first argument is shifted. For example,
                            // questionId 100 and offset 2 give 102 and 100.
                            if (offset != null) {
                                updateInWrongBookState(
                                    questionId + offset,
                                    questionId,
                                    false
                                )
                            } else {
                                updateInWrongBookState(
                                    questionId,
                                    questionId,
                                    false
                                )
                            }
                        } else {
                            ALog.e("BaseSolutionVM", "remove from WrongBook error ${it.statusInfo?.statusMsg}")
                            ToastManager.show("移出失败，请重试")
                        }
                    }
                }
                // A thrown failure ends up showing the same toast as a non-success status.
                onError {
                    ALog.e("BaseSolutionVM", "remove from WrongBook error ${it.message}")
                    ToastManager.show("移出失败，请重试")
                }
            }
        } else {
            viewModelApiCall {
                call {
                    BrisaBexApiService.operateWrongBookQuestionSync(
                        OperateWrongBookQuestionRequest(
                            WrongBookOperateType.Add,
                            questionId,
                            subject,
                            extraId,
                            detail,
                            source,
                        )
                    ).let {
                        if (it.statusInfo?.isSuccess == true) {
                            // customizeBook is set only after a successful add. Removal never
                            // changes it.
                            customizeBook = it.jumpBook
                            if (offset != null) {
                                updateInWrongBookState(questionId + offset, questionId, true)
                            } else {
                                updateInWrongBookState(
                                    questionId,
                                    questionId,
                                    true
                                )
                            }
                        } else {
                            ALog.e("BaseSolutionVM", "addToWrongBook error ${it.statusInfo?.statusMsg}")
                            ToastManager.show("添加失败")
                        }
                    }
                }
                onError {
                    ALog.e("BaseSolutionVM", "addToWrongBook error ${it.message}")
                    ToastManager.show("添加失败")
                }
            }
        }
    }
}
