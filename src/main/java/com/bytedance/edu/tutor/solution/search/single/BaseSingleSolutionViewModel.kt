package com.bytedance.edu.tutor.solution.search.single

import androidx.lifecycle.MutableLiveData
import com.bytedance.edu.tutor.feedback.FeedbackConfigManager
import com.bytedance.edu.tutor.framework.base.viewmodel.viewModelApiCall
import com.bytedance.edu.tutor.roma.QuestionSolutionActivitySchemaModel
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.solution.SolutionMonitor
import com.bytedance.edu.tutor.solution.entity.ImageType
import com.bytedance.edu.tutor.solution.entity.SearchResultItem
import com.bytedance.edu.tutor.solution.loading.LoadEmpty
import com.bytedance.edu.tutor.solution.loading.LoadFailed
import com.bytedance.edu.tutor.solution.loading.LoadSuccess
import com.bytedance.edu.tutor.solution.loading.Loading
import com.bytedance.edu.tutor.solution.loading.ServiceErrorType
import com.bytedance.edu.tutor.solution.mergeSearchPiece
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
import hippo.turing.question_search.detection.api.QuestionSearchDetectionApi

open class BaseSingleSolutionViewModel : BaseQuestionViewModel() {
    override fun hasQaEntrance(): Boolean {
        // False when the current piece has no result list or the current result index is outside
        // it.
        return getSearchResultMap()[getCurrentPieceId()]?.getOrNull(getCurrentResultIndex())?.result?.hasQaEntrance == true
    }

    override fun getSubject(): Subject? {
        return getQuestionPieces().getOrNull(getCurrentPieceIndex())?.subject
    }

    override fun getDepartment(): Department? {
        return getQuestionPieces().getOrNull(getCurrentPieceIndex())?.department
    }

    override fun getSearchItem(pieceId: Long?): SearchResultItem? {
        // A null id falls back to the selected piece, not the current piece.
        return if (pieceId == null) findSearchItem(getSelectedPieceId()) else findSearchItem(pieceId)
    }

    override fun findPieceById(pieceId: Long?): QuestionPiece? {
        val pId = pieceId ?: getCurrentPieceId()
        return getQuestionPieces().find { it.pieceId == pId }
    }

    override fun reloadSearchPieces() {
        refreshResults()
    }

    override fun generateSearchPiece(
        pieceId: Long?,
        searchContent: SearchContent?,
        isAutoSearch: Boolean?,
        onSuccess: (SearchResultItem?, QuestionPiece?) -> Unit
    ) {
        // Without content or a piece id nothing is requested and onSuccess is never called.
        if (searchContent == null || pieceId == null) return

        // Only an explicit false restarts the search timer; true and null keep the existing start
        // time.
        if (isAutoSearch == false) {
            setSearchStartTime(System.currentTimeMillis())
        }

        val request =
            GenSearchPieceRequest(
                getDetectionId(),
                pieceId,
                searchContent,
                QuestionSearchType.AIProblemSolving
            )
        viewModelApiCall {
            execute {
                val response =
                    QuestionSearchDetectionApi.genSearchPiece(request)
                val searchPieces = response.searchPiece
                // The piece is matched by the id in the response, but results below are stored
                // under the requested pieceId.
                val question = getQuestionPieces().find { it.pieceId == searchPieces.pieceId }
                if (question != null) {
                    mergeSearchPiece(question, searchPieces)
                }
                // If no piece matches or it has no result ids, the old entry for pieceId stays and
                // onSuccess gets its first item.
                question?.resultIds?.let { resultIds ->
                    getSearchResultMap()[pieceId] = resultIds.map { resultId ->
                        SearchResultItem(SearchItemResult(resultId))
                    }
                }
                onSuccess.invoke(getSearchResultMap()[pieceId]?.firstOrNull(), question)
            }
            onError { throwable ->
                SolutionMonitor.reportError("generateSearchPiece error", throwable.message ?: "")
            }
        }
    }

    fun bindSchema(schemaModel: QuestionSolutionActivitySchemaModel?) {
        this.schemaModel = schemaModel
        setEnterTime(System.currentTimeMillis())
        setSearchStartTime(getEnterTime())
        setImageUuid(schemaModel?.schemaExtraParams?.get("image_uuid"))
        // Falls back to the search id when no detection id is given
        val id = schemaModel?.detectionId?.toLong() ?: schemaModel?.searchId?.toLong() ?: 0L
        setDetectionId(id)
        setOperationType(
            if (schemaModel?.enterType == QuestionSolutionActivitySchemaModel.EnterType.PhotoSearch) {
                OperationType.Create
            } else {
                OperationType.Get
            }
        )
        val enterMethod = schemaModel?.schemaExtraParams?.get("photo_enter_method_for_tracker") ?: "other"
        setEnterMethod(enterMethod)
        val startTime = schemaModel?.schemaExtraParams?.get("timestamp_for_photo")?.toLong() ?: 0L
        setPhotoTimestamp(startTime)
        val imagePath = schemaModel?.schemaExtraParams?.get("image_local_file_path")
        val imageRadio = schemaModel?.schemaExtraParams?.get("image_radio")

        // The local image is applied only when both a non-empty path and a ratio are present.
        if (!imagePath.isNullOrEmpty() && imageRadio != null) {
            updateImage(ImageType.Local, imagePath, imageRadio.toFloat())
        }
    }

    open fun getOrCreateDetection() {
        ALog.e("auto test", "detectionId ${getDetectionId()}")
        // Cleared before the request so that addAll on a repeated load does not duplicate pieces.
        getQuestionPieces().clear()
        getLoadState().postValue(Loading)
        val request = GetOrCreateDetectionQuestionRequest(getDetectionId(), getOperationType())
        viewModelApiCall {
            execute {
                val response =
                    QuestionSearchDetectionApi.getOrCreateDetectionQuestion(request)
                // Html is used when the response names no render engine.
                setRenderEngine(response.renderEngineType ?: RenderEngine.Html)
                val hint = response.questionSearch?.searchPieces
                // A NoContent status counts as empty even when pieces came back.
                if (hint.isNullOrEmpty() || getServiceErrorType(response.statusInfo?.statusCode) == ServiceErrorType.NoContent) {
                    getLoadState().postValue(LoadEmpty)
                } else {
                    response.questionSearch?.searchPieces?.let {
                        getQuestionPieces().addAll(it)
                    }

                    // Result lists are replaced per piece id; entries for ids missing from this
                    // response are kept.
                    response.questionSearch?.searchPieces?.forEach { piece ->
                        piece.resultIds?.let { resultIds ->
                            getSearchResultMap()[piece.pieceId] = resultIds.map { resultId ->
                                SearchResultItem(SearchItemResult(resultId))
                            }
                        }
                    }

                    // Content already bound earlier is kept; the detection content only fills a
                    // gap.
                    if (!hasSearchContent()) {
                        bindSearchContent(response.detectionInfo.detectionContent)
                    }
                    FeedbackConfigManager.updateTccConfig(response.tccConfig)
                    // loadSuccess is set before the load state turns LoadSuccess and is never
                    // reset in this class.
                    loadSuccess.postValue(true)
                    getLoadState().postValue(LoadSuccess)
                }
            }
            onError {
                // Every failure, whatever its cause, shows as LoadFailed.
                getLoadState().postValue(LoadFailed)
            }
        }
    }

    protected fun bindSearchContent(content: SearchContent?) {
        // Only the first image is used; the question text is posted only when there is no image,
        // as "" for null content.
        setImage(content?.image?.getOrNull(0))
        if (getImage() == null) {
            questionText.postValue(content?.questionText ?: "")
        } else {
            updateImage(ImageType.Net, null, null)
        }
    }

    private fun refreshResults() {
        getResultCache().clear()
        getRequestCache().clear()
        // Items that are null or have no result id are left out of the id list.
        val list = getSearchResultMap()[getCurrentPieceId()]?.mapNotNull { it?.result?.resultId }
        loadResults(getCurrentPieceId(), list)
    }

    override fun getTrackType(pieceId: Long?): String {
        return "AI_qa"
    }

    override fun getSceneName(): String {
        return "photo_search_result"
    }

    override fun getDetectionType() = DetectionType.SingleQuestion

    val questionText = MutableLiveData<String>()

    val loadSuccess = MutableLiveData(false)

    private var schemaModel: QuestionSolutionActivitySchemaModel? = null

    companion object
}
