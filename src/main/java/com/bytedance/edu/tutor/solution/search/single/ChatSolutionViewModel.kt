/*
 * Drives a single-question solution screen. bindSchema reads the launch parameters into queryId,
 * operationType, photoUuid and the tracking fields. getOrCreateDetectionQuestion then clears the
 * piece state, sends one detection request and fills questionPieces and searchResultItemMap from
 * the response, posting loading and success states through LiveData. The piece accessors pick
 * either a given piece id or the current piece, and use pieceResultIndexMap to choose which result
 * of that piece applies. bindSchema must run first, because the request is built from the queryId,
 * operationType and schemaModel it sets.
 */
package com.bytedance.edu.tutor.solution.search.single

import androidx.lifecycle.MutableLiveData
import com.bytedance.apm.b_2
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.feedback.FeedbackCache
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.gson.JsonConverter as GsonHelper
import com.bytedance.edu.tutor.roma.QuestionSolutionActivitySchemaModel
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.solution.entity.ImageType
import com.bytedance.edu.tutor.solution.entity.QuestionEntity as SearchResultWrapper
import com.bytedance.edu.tutor.solution.loading.Retry as LoadingStateError
import com.bytedance.edu.tutor.solution.loading.NoSolution as LoadingStateIdle
import com.bytedance.edu.tutor.solution.loading.Loading as LoadingStateLoading
import com.bytedance.edu.tutor.solution.loading.Content as LoadingStateSuccess
import com.bytedance.edu.tutor.solution.loading.ServiceErrorType
import com.bytedance.edu.tutor.utils.AppLogger
import com.bytedance.news.common.service.manager.a.a_2
import com.ixlaren.photo.crop.PhotoCropData
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ss.android.agilelogger.ALog
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.GetOrCreateDetectionQuestionRequest
import hippo.api.turing.question_search.detection.kotlin.OperationType
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.ResultPageType
import hippo.turing.question_search.api.QuestionSearchApiService
import org.json.JSONObject

class ChatSolutionViewModel : BaseQuestionViewModel() {

  companion object {
    private const val TAG = "QuestionSolutionViewModel"
  }

  private var schemaModel: QuestionSolutionActivitySchemaModel? = null
  override val detectionType: DetectionType? = DetectionType.SingleQuestion

  //文本回调
  val questionTextLiveData = MutableLiveData<String>()

  //搜索成功回调
  val searchSuccessLiveData = MutableLiveData<Boolean>(false)

  /**
   * A null pieceId uses the no-argument getCurrentResultId; otherwise the current result id of
   * that piece is looked up.
   */
  override fun getTargetResultItem(pieceId: Long?): SearchResultWrapper? {
    return if (pieceId == null) {
      findResultItem(getCurrentResultId())
    } else {
      findResultItem(getCurrentResultId(pieceId))
    }
  }

  /**
   * questionPieces holds nullable entries, and the safe call skips null entries instead of
   * matching them.
   */
  override fun getTargetPiece(pieceId: Long?): QuestionPiece? {
    val newPiece = pieceId ?: getCurrentPieceId()
    val pieces = questionPieces
    return pieces.firstOrNull { it?.pieceId == newPiece }
  }

  /**
   * The stored index is zero-based and page is index plus one: a missing index or index 0 gives
   * "AI_qa", and index 2 gives "AI_qa_result3".
   */
  override fun getSubpageName(pieceId: Long?): String {
    val newPiece = pieceId ?: getCurrentPieceId()
    val index = pieceResultIndexMap[newPiece]
    val page = index?.inc()
    return if (page == null || page == 1) {
      "AI_qa"
    } else {
      "AI_qa_result$page"
    }
  }

  /**
   * Returns 0 when no piece matches. Otherwise it prefers the conversation of the selected result.
   * If the index is out of range, getOrNull yields null, so the piece's own conversationId is
   * used, then 0.
   */
  override fun getCurrentConversationId(pieceId: Long?): Long {
    val piece = getTargetPiece(pieceId) ?: return 0L
    var index = pieceResultIndexMap[piece.pieceId]
    return if (index != null) {
      piece.searchResults?.getOrNull(index)?.conversationId ?: piece.conversationId ?: 0L
    } else {
      piece.conversationId ?: 0L
    }
  }

  override fun getPageName(): String {
    return "photo_search_result"
  }

  fun getOrCreateDetectionQuestion(isLoadMore: Boolean) {
    ALog.i(TAG, "detectionId ${this.queryId} ${operationType}")
    clearCachedState()
    // A zero queryId only reports an event with the crop data and device id; the request below is
    // still sent.
    if (queryId == 0L) {
      val json = JSONObject()
      json.put("PhotoCropData", GsonHelper.toJson(PhotoCropData))
      json.put("error_msg", "getOrCreateDetectionQuestion error " + "detectionId $queryId operationType $operationType ${GsonHelper.toJson(PhotoCropData)}")
      val appInfoService = a_2.a(AppInfoService::class)
      json.put("did", appInfoService?.getDeviceId())
      b_2.a("photo_submit_error", json, null, null)
    }
    // Pieces and indexes are cleared before the call, so the accessors find nothing stale while
    // the state is Loading.
    questionPieces.clear()
    pieceResultIndexMap.clear()
    loadingState.postValue(LoadingStateLoading)

    val request = GetOrCreateDetectionQuestionRequest(
      this.queryId,
      this.operationType,
      ResultPageType.Conversation,
      null,
      isLoadMore
    )
    // Only Create requests carry content: the Whole entry builds it from photoUuid, and every
    // other entry reuses PhotoCropData.detectionContent.
    if (request.operationType == OperationType.Create) {
      request.createDetectionContent =
        if (schemaModel?.enterType == QuestionSolutionActivitySchemaModel.EnterType.Whole) {
          PhotoCropData.buildDetectionContent(photoUuid)
        } else {
          PhotoCropData.detectionContent
        }
    }

    viewModelApiCall {
      onRequest {
        val response =
          QuestionSearchApiService.getOrCreateDetectionQuestionSync(
            request
          )
        // An empty piece list or a NoContent status both end in the NoSolution state, leaving
        // queryId and the piece lists empty.
        if (response.questionSearch?.searchPieces.isNullOrEmpty() || getServiceErrorType(response.statusInfo?.statusCode) == ServiceErrorType.NoContent) {
          loadingState.postValue(LoadingStateIdle)
        } else {
          // Only a positive detection id replaces queryId, so a zero or negative id in the
          // response keeps the current one.
          if (response.detectionInfo.detectionId > 0) {
            queryId = response.detectionInfo.detectionId
          }
          response.questionSearch?.searchPieces?.let {
            questionPieces.addAll(it)
          }
          // Called after the pieces are added, so the indexes are rebuilt against the new list.
          resetResultIndexes()
          response.questionSearch?.searchPieces?.run {
            // Each piece id maps to one wrapper per search result. If searchResults is null, a
            // single wrapper is built from the first resultId and the piece's conversationId.
            forEach { piece ->
              searchResultItemMap[piece.pieceId] =
                piece.searchResults?.map { SearchResultWrapper(hippo.api.common.question_search_common.kotlin.SearchItemResult(resultId = it.resultId, conversationId = it.conversationId)) }
                  ?: listOf(SearchResultWrapper(hippo.api.common.question_search_common.kotlin.SearchItemResult(resultId = piece.resultIds?.getOrNull(0), conversationId = piece.conversationId)))
            }
          }

          // The returned image or question text is bound only when no uploaded image is already
          // shown.
          if (!hasImageUploaded) {
            bindSearchContent(response.detectionInfo.detectionContent)
          }
          FeedbackCache.setResultPageConfig(response.tccConfig)
          // Success state and the success flag are posted only after both maps are filled, so
          // observers read complete data.
          loadingState.postValue(LoadingStateSuccess)
          searchSuccessLiveData.postValue(true)
        }
      }

      // Any failure in the request block ends in the Retry state.
      onError {
        ALog.e(
          TAG,
          "getOrCreateDetectionQuestion error:${it.message}"
        )
        loadingState.postValue(LoadingStateError)
      }
    }
  }

  fun bindSchema(schemaModel: QuestionSolutionActivitySchemaModel?) {
    this.schemaModel = schemaModel
    resultStartTime = System.currentTimeMillis()
    loadingStartTime = resultStartTime
    photoUuid = schemaModel?.schemaExtraParams?.get("image_uuid")
    // detectionId is preferred, then searchId, then 0; a 0 makes a Whole entry create a new
    // detection.
    queryId = schemaModel?.detectionId?.toLong() ?: schemaModel?.searchId?.toLong() ?: 0
    // Whole creates when no id was passed and gets otherwise. PhotoSearch always creates. Any
    // other entry gets for a Conversation result page and upgrades in every other case.
    val operationType = when (schemaModel?.enterType) {
      QuestionSolutionActivitySchemaModel.EnterType.Whole -> {
        if (queryId == 0L) {
          OperationType.Create
        } else {
          OperationType.Get
        }
      }
      QuestionSolutionActivitySchemaModel.EnterType.PhotoSearch -> {
        OperationType.Create
      }
      else -> {
        if (schemaModel?.resultPageType == QuestionSolutionActivitySchemaModel.ResultPageType.Conversation) {
          OperationType.Get
        } else {
          AppLogger.log("命中 OperationType.Upgrade")
          OperationType.Upgrade
        }
      }
    }
    this.operationType = operationType
    photoEnterMethod = schemaModel?.schemaExtraParams?.get("photo_enter_method_for_tracker") ?: "other"
    // A missing or non-numeric timestamp becomes 0.
    this.timestampForPhoto = schemaModel?.schemaExtraParams?.get("timestamp_for_photo")?.toLongOrNull() ?: 0
    this.singleTriggerWhole = schemaModel?.schemaExtraParams?.get("single_to_whole")?.toInt() ?: 0
    // Without a search_type parameter, the type comes from PhotoSearchConfig.
    this.singleSearchType = schemaModel?.schemaExtraParams?.get("search_type")
      ?: PhotoSearchConfig.getSearchType()
    this.relatedId = schemaModel?.schemaExtraParams?.get("related_detection_id")?.toLong()
    val path = schemaModel?.schemaExtraParams?.get("image_local_file_path")
    val radio = schemaModel?.schemaExtraParams?.get("image_radio")
    // The local preview is posted only when both a non-empty path and an image ratio are present.
    if (!path.isNullOrEmpty() && radio != null) {
      postImageValue(ImageType.Local, path, radio.toFloat())
    }
  }

  /**
   * Only the first image is used. When there is none, the question text is posted instead, as an
   * empty string if it is missing.
   */
  fun bindSearchContent(searchContent: SearchContent?) {
    imageInfo = searchContent?.image?.getOrNull(0)
    if (imageInfo != null) {
      postImageValue(ImageType.Net, null, null)
    } else {
      questionTextLiveData.postValue(searchContent?.questionText ?: "")
    }
  }
}
