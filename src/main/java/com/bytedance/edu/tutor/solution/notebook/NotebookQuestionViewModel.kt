/*
 * Loads one wrong-book question for a detail page and lets the user change its subject or delete
 * it. initViewModelData copies schema values into ids and tracking fields, and must run first
 * because the load uses queryId and searchId. getOrCreateDetectionQuestion then fetches the
 * detection, keeps a single matching piece, fills questionPieces and searchResultItemMap, and
 * moves loadingState from Loading to Content, NoSolution or Retry. modifySubject and
 * deleteFromWrongBook each call the wrong-book service and post the outcome to modifyResult.
 * trackButtonClick reports clicks using schema ids and the current subject.
 */
package com.bytedance.edu.tutor.solution.notebook

import androidx.lifecycle.MutableLiveData
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.feedback.FeedbackCache
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.roma.NoteBookActivitySchemaModel
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.solution.entity.ImageType
import com.bytedance.edu.tutor.solution.entity.QuestionEntity as ResultItem
import com.bytedance.edu.tutor.solution.loading.Loading as LoadingIdleState
import com.bytedance.edu.tutor.solution.loading.NoSolution as NotRetryState
import com.bytedance.edu.tutor.solution.loading.Retry as RetryLoadingState
import com.bytedance.edu.tutor.solution.loading.ServiceErrorType
import com.bytedance.edu.tutor.solution.loading.Content as SuccessState
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.edu.tutor.xbridge.idl.event.WrongbookChangeSubjectJSBEvent
import com.bytedance.edu.tutor.xbridge.idl.event.WrongbookDeleteJSBEvent
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.Subject
import com.ss.android.agilelogger.ALog
import hippo.turing.question_search.api.QuestionSearchApiService
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.wrong_book.kotlin.BatchDeleteWrongBookQuestionRequest
import hippo.api.ai_tutor.wrong_book.kotlin.OperateWrongBookQuestionRequest
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookOperateType
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.common.question_search_common.kotlin.SearchItemResult
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.GetOrCreateDetectionQuestionRequest
import hippo.api.turing.question_search.detection.kotlin.OperationType
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.ResultPageType
import org.json.JSONObject

/**
 * Extends the shared question view model with wrong-book loading and editing; pieces, result maps
 * and loading state come from the base class.
 */
class NotebookQuestionViewModel : BaseQuestionViewModel() {
    var schemaModel: NoteBookActivitySchemaModel? = null

    var questionImage: Image? = null

    var hwRemovalImage: Image? = null

    /**
     * Piece id used to pick the question from the response; also the fallback id for modifySubject
     * when no current piece is set.
     */
    var searchId: Long? = null

    /**
     * When true, the first correction piece is taken whatever its id.
     */
    var isMental: Boolean = false

    override var detectionType: DetectionType = DetectionType.WrongQuestion

    override fun getPageName(): String =
        "wrong_questions_collection"

    override fun getSubpageName(id: Long?): String {
        return "wrong_question_detail"
    }

    /**
     * Compared with targetSubject in modifySubject; it changes to the target only after the server
     * accepts the update.
     */
    var currentSubject: Subject? = null

    var targetSubject: Subject? = null

    val questionText = MutableLiveData<String?>()

    /**
     * Starts false and is set to true only after a successful load.
     */
    val isLoading = MutableLiveData(false)

    /**
     * A null id falls back to the current result id.
     */
    override fun getTargetResultItem(id: Long?): ResultItem? {
        return findResultItem(id ?: getCurrentResultId())
    }

    /**
     * Null entries in questionPieces are skipped by the safe call, so they never match.
     */
    override fun getTargetPiece(id: Long?): QuestionPiece? {
        val cId = id ?: getCurrentPieceId()
        return questionPieces.firstOrNull { it?.pieceId == cId }
    }

    fun initViewModelData(schemaModel: NoteBookActivitySchemaModel?) {
        this.schemaModel = schemaModel
        resultStartTime = System.currentTimeMillis()
        loadingStartTime = resultStartTime
        photoUuid = schemaModel?.schemaExtraParams?.get("image_uuid")
        // The detection id is preferred over the search id, so a schema with detectionId "12" and
        // searchId "34" gives queryId 12; with neither the value is 0.
        queryId = schemaModel?.detectionId?.toLong() ?: schemaModel?.searchId?.toLong() ?: 0L
        operationType = OperationType.Get
        photoEnterMethod = schemaModel?.schemaExtraParams?.get("photo_enter_method_for_tracker") ?: "other"
        timestampForPhoto = schemaModel?.schemaExtraParams?.get("timestamp_for_photo")?.toLongOrNull() ?: 0L
        // mentalSearchId goes through toLongOrNull, so a non-numeric value ends as 0 rather than
        // throwing.
        searchId = schemaModel?.searchId?.toLong() ?: schemaModel?.mentalSearchId?.toLongOrNull() ?: 0L
        // Only the exact string "1" turns on mental mode.
        isMental = schemaModel?.mental == "1"
        ALog.i(TAG, "initViewModelData detectionId-$queryId searchId-$searchId")
    }

    fun getOrCreateDetectionQuestion() {
        getFeedConfig()
        ALog.i(TAG, "getOrCreateDetectionQuestion detectionId-$queryId searchId-$searchId type-$operationType")
        // Both collections are cleared first so that a repeated call does not add pieces or
        // indexes twice.
        questionPieces.clear()
        pieceResultIndexMap.clear()
        loadingState.postValue(LoadingIdleState)
        val request =
                GetOrCreateDetectionQuestionRequest(queryId, operationType, ResultPageType.Conversation)
        viewModelApiCall {
            onRequest {
                val response = QuestionSearchApiService.getOrCreateDetectionQuestionSync(request)
                // A zero or negative id in the response leaves the schema id in place; a positive
                // one replaces it for later calls such as modifySubject.
                if (response.detectionInfo.detectionId > 0L) {
                    queryId = response.detectionInfo.detectionId
                }
                // Kotlin reads this as (both null) or not (either list non-empty), so it is true
                // whenever neither piece list has entries, e.g. an empty correction list with a
                // null search part; that case is final and gets no retry.
                if (response.questionCorrect == null && response.questionSearch == null || (!response.questionCorrect?.searchPieces.isNullOrEmpty() || !response.questionSearch?.searchPieces.isNullOrEmpty()).not()) {
                    loadingState.postValue(NotRetryState)
                    return@onRequest
                }
                // NoContent is checked before the general success test so that it ends as
                // NoSolution instead of Retry.
                val status = getServiceErrorType(response.statusInfo?.statusCode)
                if (status == ServiceErrorType.NoContent) {
                    loadingState.postValue(NotRetryState)
                    return@onRequest
                }
                // Any other failed status lets the user retry.
                if (!response.statusInfo.isSuccess()) {
                    loadingState.postValue(RetryLoadingState)
                    return@onRequest
                }
                if (!response.questionCorrect?.searchPieces.isNullOrEmpty()) {
                    response.questionCorrect?.searchPieces?.let { pieces ->
                        val piece = isMental.takeIf { me -> me }?.run {
                            pieces.firstOrNull()
                        } ?: pieces.firstOrNull { it.pieceId == searchId }
                        piece?.let { qp ->
                            questionImage = qp.searchContent.image?.firstOrNull()
                            hwRemovalImage = qp.hwRemovalImg
                            qp.resultIds?.let {
                                // Each result id becomes a result item carrying the piece's
                                // conversationId, stored under that piece's id.
                                searchResultItemMap.put(qp.pieceId, it.map { ResultItem(SearchItemResult(it, conversationId = qp.conversationId)) })
                            }
                            questionPieces.add(qp)
                        }
                    }
                }
                // Search pieces are handled after correction pieces, so when both match, the
                // images end up from the search piece and questionPieces holds both.
                if (!response.questionSearch?.searchPieces.isNullOrEmpty()) {
                    response.questionSearch?.searchPieces?.let { pieces ->
                        val piece = pieces.firstOrNull { it.pieceId == searchId }
                        piece?.let { qp: QuestionPiece ->
                            questionImage = qp.searchContent.image?.firstOrNull()
                            hwRemovalImage = qp.hwRemovalImg
                            qp.resultIds?.let {
                                searchResultItemMap.put(qp.pieceId, it.map { ResultItem(SearchItemResult(it, conversationId = qp.conversationId)) })
                            }
                            questionPieces.add(qp)
                        }
                    }
                }
                // Runs only after questionPieces and searchResultItemMap have been filled for this
                // response.
                resetResultIndexes()

                ALog.i(TAG, "questionList $questionPieces")
                ALog.i(TAG, "searchResultItemMap $searchResultItemMap")
                // 图片已经上传了就不用再加载content
                if (!hasImageUploaded) {
                    // Skipped once an image has been uploaded, so the detection content does not
                    // overwrite what is shown.
                    applySearchContent(response.detectionInfo.detectionContent)
                }
                // The page config is stored before Content is posted.
                FeedbackCache.setResultPageConfig(response.tccConfig)
                loadingState.postValue(SuccessState)
                isLoading.postValue(true)
                ALog.i(TAG, "init currentSubject $currentSubject")

            }
            // Any thrown error, network or parsing, ends in the retry state.
            onError {
                loadingState.postValue(RetryLoadingState)
            }
        }
    }

    /**
     * Only the first image counts; with no image the question text is posted, or an empty string
     * if there is none.
     */
    protected fun applySearchContent(content: SearchContent?) {
        imageInfo = content?.image?.getOrNull(0)
        if (imageInfo == null) {
            this.questionText.postValue(content?.questionText ?: "")
        } else {
            postImageValue(ImageType.Net, null, null)
        }
    }

    /**
     * Display labels paired with subjects; modifySubject looks up the label for tracking, and
     * Subject.Unknown is the catch-all entry.
     */
    var subjectOptions: List<SubjectOption> = arrayListOf(
            SubjectOption("数学", Subject.Math),
            SubjectOption("语文", Subject.Chinese),
            SubjectOption("英语", Subject.English),
            SubjectOption("物理", Subject.Physical),
            SubjectOption("化学", Subject.Chemical),
            SubjectOption("生物", Subject.Biology),
            SubjectOption("政治", Subject.Political),
            SubjectOption("历史", Subject.History),
            SubjectOption("地理", Subject.Geographic),
            SubjectOption("科学", Subject.Science),
            SubjectOption("其他", Subject.Unknown),
    )

    /**
     * Carries which operation finished and whether it succeeded; subject changes and deletes share
     * this one stream.
     */
    val modifyResult = MutableLiveData<Pair<ModifyType, Boolean>>()

    fun modifySubject() {
        ALog.i(TAG, "modifySubject $currentSubject $targetSubject")
        // A targetSubject missing from the list gives a null label, which is tracked as the string
        // "null".
        val label = subjectOptions.find { it.subject == targetSubject }?.label
        trackButtonClick(label.toString(), "modify_subject")
        // Picking the same subject reports success without any request.
        if (currentSubject == targetSubject) {
            ALog.i(TAG, "same don't need modify")
            modifyResult.postValue(Pair(ModifyType.SUBJECT, true))
        } else {
            // A current piece id of 0 is treated as unset, and searchId (or 0) is sent instead.
            val cId = if (getCurrentPieceId() == 0L) (searchId ?: 0L) else getCurrentPieceId()
            viewModelApiCall {
                onRequest {
                    val request = OperateWrongBookQuestionRequest(WrongBookOperateType.Update, cId, targetSubject, queryId)
                    val response = BrisaBexApiService.operateWrongBookQuestionSync(request)
                    if (response.statusInfo.isSuccess()) {
                        // currentSubject is updated before the event is sent, so the event carries
                        // the new subject; it falls back to 2 when the subject is null.
                        currentSubject = targetSubject
                        modifyResult.postValue(Pair(ModifyType.SUBJECT, true))
                        WrongbookChangeSubjectJSBEvent(currentSubject?.value ?: 2, 1).send()
                    } else {
                        // On failure currentSubject stays unchanged, so a later retry still
                        // compares against the old value.
                        modifyResult.postValue(Pair(ModifyType.SUBJECT, false))
                        ALog.e(TAG, "modifySubject error ${response.statusInfo.statusMsg}")
                    }
                }
                onError {
                    modifyResult.postValue(Pair(ModifyType.SUBJECT, false))
                    ALog.e(TAG, "modifySubject error ${it.message}")
                }
            }
        }
    }

    fun deleteFromWrongBook(id: String?) {
        ALog.i(TAG, "deleteFromWrongBook")
        // A null id deletes the current piece; the request always holds exactly one id.
        val pieceId = id?.toLong() ?: getCurrentPieceId()
        val list = arrayListOf<Long>(pieceId)
        viewModelApiCall {
            onRequest {
                val request = BatchDeleteWrongBookQuestionRequest(list)
                val response = BrisaBexApiService.batchDeleteWrongBookQuestionSync(request)
                if (response.statusInfo.isSuccess()) {
                    // The delete event is sent only after the server reports success.
                    modifyResult.postValue(Pair(ModifyType.DELETE, true))
                    WrongbookDeleteJSBEvent().send()
                } else {
                    modifyResult.postValue(Pair(ModifyType.DELETE, false))
                    ALog.e(TAG, "remove from WrongBook error ${response.statusInfo.statusMsg}")
                }
            }
            onError {
                modifyResult.postValue(Pair(ModifyType.DELETE, false))
                ALog.e(TAG, "remove from WrongBook error ${it.message}")
            }
        }
    }

    /**
     * Null schema fields become the string "null" through toString, while item_resource and
     * sub_enter_from fall back to empty strings; item_type is added only when itemType is not
     * null.
     */
    fun trackButtonClick(str: String?, itemType: String?) {
        val paramsMap = JSONObject()
        paramsMap.put("buttonType", str.toString())
        paramsMap.put("query_id", schemaModel?.detectionId.toString())
        paramsMap.put("item_id", schemaModel?.itemId.toString())
        paramsMap.put("search_id", schemaModel?.searchId.toString())
        paramsMap.put("item_resource", schemaModel?.item_resource ?: "")
        paramsMap.put("sub_enter_from", schemaModel?.sub_enter_from ?: "")
        paramsMap.put("subject", currentSubject?.value.toString())
        paramsMap.put("page_name", getPageName())
        paramsMap.put("sub_page_name", "wrong_question_detail")
        itemType?.let { paramsMap.put("item_type", itemType) }
        EventTracker.report("click_button", paramsMap)
    }

    companion object {
        private const val TAG = "NotebookLog"
    }
}
