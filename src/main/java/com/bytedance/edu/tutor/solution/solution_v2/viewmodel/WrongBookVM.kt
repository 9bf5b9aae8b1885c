/*
 * Screen state for one wrong-book question: it changes the question's subject or batch-deletes
 * questions through synchronous API calls wrapped in viewModelApiCall. Each call posts a
 * (ModifyType, Boolean) pair to modifyResult, and on success it also sends a bridge event. The
 * subject field is shared state: it changes only after a successful subject update and is read by
 * click tracking. Callers should observe modifyResult before they trigger any operation.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.roma.WrongBookV2ActivitySchemaModel
import com.bytedance.edu.tutor.solution.solution_v2.module.ModifySubject
import com.bytedance.edu.tutor.solution.solution_v2.module.ModifyType
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.edu.tutor.xbridge.idl.event.WrongbookChangeSubjectJSBEvent
import com.bytedance.edu.tutor.xbridge.idl.event.WrongbookDeleteJSBEvent
import com.edu.k12.hippo.model.kotlin.Subject
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.wrong_book.kotlin.BatchDeleteWrongBookQuestionRequest
import hippo.api.ai_tutor.wrong_book.kotlin.OperateWrongBookQuestionRequest
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookOperateType
import org.json.JSONObject

class WrongBookVM : ViewModel() {
    companion object

    /**
     * Current subject of the question; replaced only after the server accepts an update.
     */
    var subject: Subject? = null
    var defaultSubject: Subject? = null
    /**
     * Each operation posts exactly one result: true for a success status, false for a failure
     * status or an exception. postValue can be called from any thread, but posts made in quick
     * succession may coalesce so that only the last one is delivered.
     */
    val modifyResult: MutableLiveData<Pair<ModifyType, Boolean>> = MutableLiveData()
    /**
     * Picker entries pairing a display label with a Subject; the final entry maps to
     * Subject.Unknown.
     */
    var subjects: List<ModifySubject> = mutableListOf(
        ModifySubject("数学", Subject.Math),
        ModifySubject("语文", Subject.Chinese),
        ModifySubject("英语", Subject.English),
        ModifySubject("物理", Subject.Physical),
        ModifySubject("化学", Subject.Chemical),
        ModifySubject("生物", Subject.Biology),
        ModifySubject("政治", Subject.Political),
        ModifySubject("历史", Subject.History),
        ModifySubject("地理", Subject.Geographic),
        ModifySubject("科学", Subject.Science),
        ModifySubject("其他", Subject.Unknown),
    )

    /**
     * Sends an Update operation carrying the chosen subject for searchId; detectionId may be null
     * and is passed through unchanged.
     */
    fun modifySubject(selectedSubject: Subject, searchId: Long, detectionId: Long?) {
        ALog.i("WrongBookVM", "modifySubject detectionId=$detectionId searchId=$searchId $subject->$selectedSubject")
        viewModelApiCall {
            onRequest {
                val request = OperateWrongBookQuestionRequest(
                    WrongBookOperateType.Update,
                    searchId,
                    selectedSubject,
                    detectionId
                )
                val resp = BrisaBexApiService.operateWrongBookQuestionSync(request)
                if (resp.statusInfo.isSuccess()) {
                    // Assigned before posting and sending the event, so that observers and the
                    // event both see the new subject.
                    subject = selectedSubject
                    modifyResult.postValue(Pair(ModifyType.SUBJECT, true))
                    // Subject id 2 is sent when no subject is set
                    WrongbookChangeSubjectJSBEvent(subject?.value ?: 2, 1).send()
                } else {
                    modifyResult.postValue(Pair(ModifyType.SUBJECT, false))
                    ALog.e("WrongBookVM", "modifySubject error ${resp.statusInfo.statusMsg}")
                }
            }
            // A thrown error still yields a false result, so observers are never left waiting.
            onError {
                modifyResult.postValue(Pair(ModifyType.SUBJECT, false))
                ALog.e("WrongBookVM", "modifySubject error ${it.message}")
            }
        }
    }

    /**
     * Sends every id in one batch request, so the outcome is a single all-or-nothing DELETE
     * result; an empty list is still sent. The subject field is left unchanged.
     */
    fun deleteFromWrongBook(searchId: ArrayList<Long>) {
        ALog.i("WrongBookVM", "deleteFromWrongBook ${searchId.joinToString()}")
        viewModelApiCall {
            onRequest {
                val request = BatchDeleteWrongBookQuestionRequest(searchId)
                val resp = BrisaBexApiService.batchDeleteWrongBookQuestionSync(request)
                if (resp.statusInfo.isSuccess()) {
                    modifyResult.postValue(Pair(ModifyType.DELETE, true))
                    // The bridge event fires only after the successful result has been posted.
                    WrongbookDeleteJSBEvent().send()
                } else {
                    modifyResult.postValue(Pair(ModifyType.DELETE, false))
                    ALog.e("WrongBookVM", "remove from WrongBook error ${resp.statusInfo.statusMsg}")
                }
            }
            onError {
                modifyResult.postValue(Pair(ModifyType.DELETE, false))
                ALog.e("WrongBookVM", "remove from WrongBook error ${it.message}")
            }
        }
    }

    /**
     * Builds and tracks a click_button event. Null values are handled differently: buttonType, the
     * ids and subject become the text "null" through toString, item_resource and sub_enter_from
     * become empty strings, and item_type is omitted. For example, a null reportParam yields
     * query_id "null" and item_resource "".
     */
    fun reportButtonClick(
        buttonType: String?,
        itemType: String?,
        reportParam: WrongBookV2ActivitySchemaModel?
    ) {
        val param = JSONObject()
        param.put("buttonType", buttonType.toString())
        param.put("query_id", reportParam?.detectionId.toString())
        param.put("item_id", reportParam?.itemId.toString())
        param.put("search_id", reportParam?.searchId.toString())
        param.put("item_resource", reportParam?.item_resource ?: "")
        param.put("sub_enter_from", reportParam?.sub_enter_from ?: "")
        // Reflects the latest successful subject update, or "null" if no subject has been set.
        param.put("subject", subject?.value.toString())
        param.put("page_name", "wrong_questions_collection")
        param.put("sub_page_name", "wrong_question_detail")
        itemType?.let {
            param.put("item_type", it)
        }
        TutorEventTracker.trackEvent("click_button", param)
    }
}
