/*
 * Loads one single-question detection from the exam API and turns its search pieces into per-piece
 * result lists that the base view model reads for selection, subject and tracking. initFromSchema
 * runs first: it sets searchId, operationType, timing and tracker fields, and may show a local
 * photo. getOrCreateDetectionQuestion then fills searchPieces and searchItemResultMap and reports
 * progress through loadingLiveData. generateSearchPiece re-searches one piece and replaces its
 * result list, and rebuildResultIds derives the current piece's result ids from that same map.
 */
package com.bytedance.edu.tutor.solution.search.single

import androidx.lifecycle.MutableLiveData
import com.bytedance.edu.tutor.framework.base.viewmodel.viewModelApiCall
import com.bytedance.edu.tutor.roma.QuestionSolutionActivitySchemaModel
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.solution.SolutionLogger
import com.bytedance.edu.tutor.solution.updatePiece
import com.bytedance.edu.tutor.solution.entity.ImageType
import com.bytedance.edu.tutor.solution.entity.SearchPieceEntity
import com.bytedance.edu.tutor.solution.loading.Failed
import com.bytedance.edu.tutor.solution.loading.Loading
import com.bytedance.edu.tutor.solution.loading.LoadingError
import com.bytedance.edu.tutor.solution.loading.ServiceErrorType
import com.bytedance.edu.tutor.solution.loading.Success
import com.bytedance.edu.tutor.solution.widget.TccConfigManager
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
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import hippo.turing.api.question.detection.IExamApi

class QuestionSolutionViewModel : BaseQuestionViewModel() {
    private var schemaModel: QuestionSolutionActivitySchemaModel? = null
    val questionTextLiveData = MutableLiveData<String>()

    override val detectionType: DetectionType = DetectionType.SingleQuestion

    companion object

    /**
     * Posted true only after a successful load; the shown code never posts false.
     */
    val searchSucceededLiveData = MutableLiveData<Boolean>()
    val messageLiveData = MutableLiveData<String>()

    fun getOrCreateDetectionQuestion() {
        ALog.e("auto test", "detectionId " + detectionId)

        // Pieces are cleared so a reload does not append to old ones, while searchItemResultMap
        // entries are only overwritten per pieceId.
        searchPieces.clear()
        loadingLiveData.postValue(Loading)
        val request = GetOrCreateDetectionQuestionRequest(detectionId, operationType)
        viewModelApiCall {
            onRequest {
                val response = IExamApi.getOrCreateDetectionQuestion(request)
                val pieces = response.questionSearch?.searchPieces
                // An empty piece list or a NoContent status counts as Failed, which is kept apart
                // from LoadingError, posted only when the request throws.
                if (!pieces.isNullOrEmpty() && parseServiceError(response.statusInfo?.statusCode) != ServiceErrorType.NoContent) {
                    searchPieces.addAll(pieces)
                    pieces.forEach { piece ->
                        val resultIds = piece.resultIds ?: return@forEach
                        // Each id becomes an entity holding only that resultId; for example,
                        // resultIds [7, 9] give two entities under the piece's id.
                        val items = resultIds.map {
                            SearchPieceEntity(SearchItemResult(resultId = it))
                        }
                        searchItemResultMap[piece.pieceId] = items
                    }
                    // Content already applied is not replaced, so a repeated load does not reset
                    // the shown image or text.
                    if (!isDetectionContentSet) {
                        applySearchContent(response.detectionInfo.detectionContent)
                    }
                    TccConfigManager.update(response.tccConfig)
                    searchSucceededLiveData.postValue(true)
                    loadingLiveData.postValue(Success)
                } else {
                    loadingLiveData.postValue(Failed)
                }
            }
            onError {
                loadingLiveData.postValue(LoadingError)
            }
        }
    }

    override fun generateSearchPiece(pieceId: Long?, content: SearchContent?, isNew: Boolean?, onSuccess: (result: SearchPieceEntity?, piece: QuestionPiece?) -> Unit) {
        // Returns without calling onSuccess when either value is null.
        if (content == null || pieceId == null) return
        // Only an explicit false restarts the search timer; null or true keep the earlier start
        // time.
        if (isNew == false) {
            searchStartTime = System.currentTimeMillis()
        }
        val request = GenSearchPieceRequest(
            detectionId,
            pieceId,
            content,
            QuestionSearchType.AIProblemSolving
        )
        viewModelApiCall {
            onRequest {
                val genSearchPieceResponse = IExamApi.genSearchPiece(request)
                val searchPiece = genSearchPieceResponse.searchPiece
                // The piece is matched by the id in the response, but the map is keyed by the
                // argument pieceId. When nothing matches, the map keeps its old list and onSuccess
                // gets a null piece.
                val piece = searchPieces.firstOrNull { it.pieceId == searchPiece.pieceId }
                piece?.apply { updatePiece(this, searchPiece) }
                piece?.resultIds?.let {
                    searchItemResultMap[pieceId] = it.map { resultId ->
                        SearchPieceEntity(SearchItemResult(resultId = resultId))
                    }
                }

                // Only the first result of the piece is passed to the callback.
                val pieceItem = searchItemResultMap[pieceId]?.firstOrNull()
                onSuccess(pieceItem, piece)
            }
            // Failures are only logged, and onSuccess is not called.
            onError {
                SolutionLogger.error("generateSearchPiece error", it.message ?: "")
            }
        }
    }

    /**
     * Uses only the first image. When netImageUrl is still null after setFirstImage, it shows the
     * question text, or an empty string, instead of loading a network image.
     */
    private fun applySearchContent(content: SearchContent?) {
        val firstImage = content?.image?.getOrNull(0)
        setFirstImage(firstImage)
        if (netImageUrl == null) {
            questionTextLiveData.postValue(content?.questionText ?: "")
        } else {
            loadImage(ImageType.Net, null, null)
        }
    }

    /**
     * Both id collections are cleared before refilling from the current piece. Null resultIds are
     * dropped, and a piece with no map entry passes null.
     */
    private fun rebuildResultIds() {
        searchResultIdMap.clear()
        selectedResultIds.clear()
        val results = searchItemResultMap[currentResultId]
        val resultIds = results?.mapNotNull {
            it?.searchItemResult?.resultId
        }
        updateSearchResultIds(currentResultId, resultIds)
    }

    override val hasQaEntrance: Boolean
        get() {
            // False when the selected index is out of range or the flag is not set.
            return searchItemResultMap[currentResultId]?.getOrNull(selectedResultIndex)?.searchItemResult?.hasQaEntrance == true
        }

    override val subject: Subject?
        get() = searchPieces.getOrNull(selectedPieceIndex)?.subject

    override val department: Department?
        get() = searchPieces.getOrNull(selectedPieceIndex)?.department

    override fun findResultItem(pieceId: Long?): SearchPieceEntity? {
        // With no pieceId, the lookup falls back to findDefaultResultId.
        return if (pieceId == null) {
            getResultItemById(findDefaultResultId())
        } else {
            getResultItemById(pieceId)
        }
    }

    override fun findQuestionPiece(id: Long?): QuestionPiece? {
        // With no id, currentResultId is used here as a piece id.
        val pieceId = id ?: currentResultId
        return searchPieces.firstOrNull { it.pieceId == pieceId }
    }

    override fun refreshSearchResults() {
        rebuildResultIds()
    }

    fun initFromSchema(schemaModel: QuestionSolutionActivitySchemaModel?) {
        this.schemaModel = schemaModel
        recordSchemaTime(System.currentTimeMillis())
        searchStartTime = schemaTime
        imageUuid = schemaModel?.schemaExtraParams?.get("image_uuid")
        // detectionId takes precedence over searchId; when both are missing, searchId becomes 0.
        searchId = schemaModel?.detectionId?.toLong() ?: schemaModel?.searchId?.toLong() ?: 0L
        // Only the photo-search entry creates a detection; any other entry type, or a null model,
        // fetches an existing one.
        operationType = if (schemaModel?.enterType == QuestionSolutionActivitySchemaModel.EnterType.PhotoSearch) {
            OperationType.Create
        } else {
            OperationType.Get
        }
        enterMethod = schemaModel?.schemaExtraParams?.get("photo_enter_method_for_tracker") ?: "other"
        photoTimestamp = schemaModel?.schemaExtraParams?.get("timestamp_for_photo")?.toLong() ?: 0L
        val localImagePath = schemaModel?.schemaExtraParams?.get("image_local_file_path")
        val localImageRadio = schemaModel?.schemaExtraParams?.get("image_radio")
        // A locally taken photo is shown right away, before the search result arrives
        if (!localImagePath.isNullOrEmpty() && localImageRadio != null) {
            loadImage(ImageType.Local, localImagePath, localImageRadio.toFloat())
        }
    }

    override fun getEventPageName(): String = "photo_search_result"

    override fun getTrackerCategory(pieceId: Long?): String {
        // pieceId is ignored, so every piece reports the same category.
        return "AI_qa"
    }
}
