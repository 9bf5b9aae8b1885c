/*
 * Backs the single-question solution page. bindSchema reads the launch parameters (query id,
 * operation type, tracking fields, local image), and getOrCreateDetection then uses the query id
 * and operation type it set to fetch detection pieces from the question search service. The
 * fetched pieces fill questionPieces, and their results fill searchResultItemMap, keyed by piece
 * id, while loadingState reports progress. generateSearchPiece re-searches one piece with new
 * content and rebuilds that piece's result list, and reloadSearchPieces reloads results for the
 * current piece.
 */
package com.bytedance.edu.tutor.solution.search.single

import androidx.lifecycle.MutableLiveData
import com.bytedance.edu.tutor.feedback.FeedbackCache
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.roma.QuestionSolutionActivitySchemaModel
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.utils.EduLogger as SolutionMonitor
import com.bytedance.edu.tutor.solution.entity.ImageType
import com.bytedance.edu.tutor.solution.entity.QuestionEntity as SearchResultItem
import com.bytedance.edu.tutor.solution.loading.NoSolution as LoadEmpty
import com.bytedance.edu.tutor.solution.loading.Retry as LoadFailed
import com.bytedance.edu.tutor.solution.loading.Content as LoadSuccess
import com.bytedance.edu.tutor.solution.loading.Loading
import com.bytedance.edu.tutor.solution.loading.ServiceErrorType
import com.bytedance.edu.tutor.solution.updatePiece
import com.edu.k12.hippo.model.kotlin.Department
import com.edu.k12.hippo.model.kotlin.Subject
import com.ss.android.agilelogger.ALog
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.common.question_search_common.kotlin.SearchItemResult
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.GenSearchPieceRequest
import hippo.api.turing.question_search.detection.kotlin.GetOrCreateDetectionQuestionRequest
import hippo.api.turing.question_search.detection.kotlin.OperationType
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.RenderEngine
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import hippo.turing.question_search.api.QuestionSearchApiService

open class BaseSingleSolutionViewModel : BaseQuestionViewModel() {
    fun hasQaEntrance(): Boolean {
        // Takes the current piece's result list and the selected index from pieceResultIndexMap,
        // defaulting to 0. It is false when the piece has no list, the index is out of range, or
        // the flag is null.
        return searchResultItemMap[getCurrentPieceId()]?.getOrNull(pieceResultIndexMap[getCurrentPieceId()] ?: 0)?.searchItemResult?.hasQaEntrance == true
    }

    fun getSubject(): Subject? {
        // getOrNull gives null when currentPieceIndex is outside questionPieces, for example while
        // the pieces are cleared during a reload.
        return questionPieces.getOrNull(currentPieceIndex)?.subject
    }

    fun getDepartment(): Department? {
        return questionPieces.getOrNull(currentPieceIndex)?.department
    }

    override fun getTargetResultItem(pieceId: Long?): SearchResultItem? {
        // A null pieceId resolves the result id of the current piece; otherwise it uses the given
        // piece's selected result id.
        return if (pieceId == null) findResultItem(getCurrentResultId()) else findResultItem(getCurrentResultId(pieceId))
    }

    override fun getTargetPiece(pieceId: Long?): QuestionPiece? {
        val pId = pieceId ?: getCurrentPieceId()
        return questionPieces.find { it.pieceId == pId }
    }

    fun reloadSearchPieces() {
        refreshResults()
    }

    fun generateSearchPiece(
        pieceId: Long?,
        searchContent: SearchContent?,
        isAutoSearch: Boolean?,
        onSuccess: (SearchResultItem?, QuestionPiece?) -> Unit
    ) {
        // Returns without calling onSuccess, so callers get no callback for missing input.
        if (searchContent == null || pieceId == null) return

        // Only an explicit false resets the loading timer; null is treated like an automatic
        // search.
        if (isAutoSearch == false) {
            loadingStartTime = System.currentTimeMillis()
        }

        val request =
            GenSearchPieceRequest(
                queryId,
                pieceId,
                searchContent,
                QuestionSearchType.AIProblemSolving
            )
        viewModelApiCall {
            onRequest {
                val response =
                    QuestionSearchApiService.genSearchPieceSync(request)
                val searchPieces = response.searchPiece
                // The piece is looked up by the id in the response, while the result list below is
                // stored under the requested pieceId.
                val question = questionPieces.find { it.pieceId == searchPieces.pieceId }
                if (question != null) {
                    question.updatePiece(searchPieces)
                }
                // Each result id becomes an entity holding only that id. If no piece matched or it
                // has no resultIds, the old list for pieceId stays and onSuccess receives its
                // first item.
                question?.resultIds?.let { resultIds ->
                    searchResultItemMap[pieceId] = resultIds.map { resultId ->
                        SearchResultItem(SearchItemResult(resultId))
                    }
                }
                onSuccess.invoke(searchResultItemMap[pieceId]?.firstOrNull(), question)
            }
            // Failures are only logged; onSuccess is not called and loadingState is unchanged.
            onError { throwable ->
                SolutionMonitor.error("generateSearchPiece error", throwable.message ?: "")
            }
        }
    }

    fun bindSchema(schemaModel: QuestionSolutionActivitySchemaModel?) {
        this.schemaModel = schemaModel
        resultStartTime = System.currentTimeMillis()
        loadingStartTime = resultStartTime
        photoUuid = schemaModel?.schemaExtraParams?.get("image_uuid")
        // Falls back to the search id when no detection id is given
        val id = schemaModel?.detectionId?.toLong() ?: schemaModel?.searchId?.toLong() ?: 0L
        queryId = id
        // Entering from PhotoSearch creates a new detection. Any other entry, including a null
        // schema, fetches an existing one.
        operationType = (
            if (schemaModel?.enterType == QuestionSolutionActivitySchemaModel.EnterType.PhotoSearch) {
                OperationType.Create
            } else {
                OperationType.Get
            }
        )
        val enterMethod = schemaModel?.schemaExtraParams?.get("photo_enter_method_for_tracker") ?: "other"
        photoEnterMethod = enterMethod
        // toLongOrNull turns a missing or non-numeric timestamp into 0.
        val startTime = schemaModel?.schemaExtraParams?.get("timestamp_for_photo")?.toLongOrNull() ?: 0L
        timestampForPhoto = startTime
        val imagePath = schemaModel?.schemaExtraParams?.get("image_local_file_path")
        val imageRadio = schemaModel?.schemaExtraParams?.get("image_radio")

        // The local image is shown only when both the path and the ratio are present and the path
        // is non-empty.
        if (!imagePath.isNullOrEmpty() && imageRadio != null) {
            postImageValue(ImageType.Local, imagePath, imageRadio.toFloat())
        }
    }

    open fun getOrCreateDetection() {
        ALog.e("auto test", "detectionId $queryId")
        // Clears the pieces before the request so that a repeated call does not append duplicates.
        // Existing searchResultItemMap entries are overwritten per piece id rather than cleared.
        questionPieces.clear()
        loadingState.postValue(Loading)
        val request = GetOrCreateDetectionQuestionRequest(queryId, operationType)
        viewModelApiCall {
            onRequest {
                val response =
                    QuestionSearchApiService.getOrCreateDetectionQuestionSync(request)
                // Falls back to HTML rendering when the response names no engine.
                renderEngine = response.renderEngineType ?: RenderEngine.Html
                val hint = response.questionSearch?.searchPieces
                // Either no pieces or a NoContent status shows the empty state, and loadSuccess
                // stays unchanged.
                if (hint.isNullOrEmpty() || getServiceErrorType(response.statusInfo?.statusCode) == ServiceErrorType.NoContent) {
                    loadingState.postValue(LoadEmpty)
                } else {
                    response.questionSearch?.searchPieces?.let {
                        questionPieces.addAll(it)
                    }

                    response.questionSearch?.searchPieces?.forEach { piece ->
                        piece.resultIds?.let { resultIds ->
                            searchResultItemMap[piece.pieceId] = resultIds.map { resultId ->
                                SearchResultItem(SearchItemResult(resultId))
                            }
                        }
                    }

                    // When hasImageUploaded is true, the server's detection content does not
                    // replace the header.
                    if (!hasImageUploaded) {
                        bindSearchContent(response.detectionInfo.detectionContent)
                    }
                    FeedbackCache.setResultPageConfig(response.tccConfig)
                    // loadSuccess is posted before the Content state.
                    loadSuccess.postValue(true)
                    loadingState.postValue(LoadSuccess)
                }
            }
            onError {
                // Any request failure shows the retry state, and questionPieces stays empty from
                // the clear above.
                loadingState.postValue(LoadFailed)
            }
        }
    }

    protected fun bindSearchContent(content: SearchContent?) {
        // Only the first image is used. The question text is posted only when there is no image,
        // and it is empty for null content.
        imageInfo = content?.image?.getOrNull(0)
        if (imageInfo == null) {
            questionText.postValue(content?.questionText ?: "")
        } else {
            postImageValue(ImageType.Net, null, null)
        }
    }

    private fun refreshResults() {
        clearCachedState()
        // Null items and null result ids are dropped. The list is null when the current piece has
        // no entry.
        val list = searchResultItemMap[getCurrentPieceId()]?.mapNotNull { it?.searchItemResult?.resultId }
        loadResults(getCurrentPieceId(), list)
    }

    fun getTrackType(pieceId: Long?): String {
        // Returns the same value for every pieceId.
        return "AI_qa"
    }

    override fun getPageName(): String {
        return "photo_search_result"
    }

    override val detectionType: DetectionType? = DetectionType.SingleQuestion

    val questionText = MutableLiveData<String>()

    /**
     * Starts false and is set true only after a detection load that returned pieces.
     */
    val loadSuccess = MutableLiveData(false)

    private var schemaModel: QuestionSolutionActivitySchemaModel? = null

    companion object
}
