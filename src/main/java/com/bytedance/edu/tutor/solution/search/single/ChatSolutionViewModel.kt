package com.bytedance.edu.tutor.solution.search.single

import androidx.lifecycle.MutableLiveData
import com.bytedance.apm.b_2
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.feedback.TccConfigReporter
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.gson.GsonHelper
import com.bytedance.edu.tutor.roma.QuestionSolutionActivitySchemaModel
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.solution.entity.ImageType
import com.bytedance.edu.tutor.solution.entity.SearchResultWrapper
import com.bytedance.edu.tutor.solution.loading.LoadingStateError
import com.bytedance.edu.tutor.solution.loading.LoadingStateIdle
import com.bytedance.edu.tutor.solution.loading.LoadingStateLoading
import com.bytedance.edu.tutor.solution.loading.LoadingStateSuccess
import com.bytedance.edu.tutor.solution.loading.ServiceErrorType
import com.bytedance.edu.tutor.utils.AppLogger
import com.bytedance.news.common.service.manager.a.a_2
import com.ixlaren.photo.crop.PhotoCropStore
import com.ixlaren.photo.process.PhotoTrackParams
import com.ss.android.agilelogger.ALog
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.GetOrCreateDetectionQuestionRequest
import hippo.api.turing.question_search.detection.kotlin.OperationType
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.ResultPageType
import org.json.JSONObject

class ChatSolutionViewModel : BaseQuestionViewModel() {

  companion object {
    private const val TAG = "QuestionSolutionViewModel"
  }

  private var schemaModel: QuestionSolutionActivitySchemaModel? = null
  private var detectionType: DetectionType = DetectionType.SingleQuestion

  //文本回调
  val questionTextLiveData = MutableLiveData<String>()

  //搜索成功回调
  val searchSuccessLiveData = MutableLiveData<Boolean>(false)

  override fun getDetectionType(): DetectionType = detectionType

  override fun getSearchResult(pieceId: Long?): SearchResultWrapper? {
    return if (pieceId == null) {
      findSearchResult(getPiece())
    } else {
      findSearchResult(pieceId)
    }
  }

  override fun getPiece(pieceId: Long?): QuestionPiece? {
    val newPiece = pieceId ?: defaultPieceId()
    val pieces = searchPieces
    return pieces.firstOrNull { it?.pieceId == newPiece }
  }

  override fun getPageKey(pieceId: Long?): String {
    val newPiece = pieceId ?: defaultPieceId()
    val index = selectedResultIndexMap[newPiece]
    val page = index?.inc()
    // A missing or zero index maps to page 1 and "AI_qa". Index 1 gives page 2, which becomes
    // "AI_qa_result2".
    return if (page == null || page == 1) {
      "AI_qa"
    } else {
      "AI_qa_result$page"
    }
  }

  override fun getConversationId(pieceId: Long?): Long {
    val piece = getPiece(pieceId) ?: return 0L
    var index = selectedResultIndexMap[piece.pieceId]
    return if (index != null) {
      // The selected result's conversation is used first. If it is absent, the piece's own
      // conversation is used, then 0.
      piece.searchResults?.getOrNull(index)?.conversationId ?: piece.conversationId ?: 0L
    } else {
      piece.conversationId ?: 0L
    }
  }

  override fun getPageName(): String {
    return "photo_search_result"
  }

  fun getOrCreateDetectionQuestion(isLoadMore: Boolean) {
    ALog.i(TAG, "detectionId ${this.detectionId} ${operationType}")
    clearCachedState()
    // A zero id is only reported as an event with the crop data and device id. The request below
    // still goes out.
    if (detectionId == 0L) {
      val json = JSONObject()
      json.put("PhotoCropData", GsonHelper.toJson(PhotoCropStore))
      json.put("error_msg", "getOrCreateDetectionQuestion error " + "detectionId $detectionId operationType $operationType ${GsonHelper.toJson(PhotoCropStore)}")
      val appInfoService = a_2.a(AppInfoService::class)
      json.put("did", appInfoService?.getDeviceId())
      b_2.a("photo_submit_error", json, null, null)
    }
    // Pieces and selections are cleared before the call because the response is appended with
    // addAll. Without this, a repeat call would mix old and new pieces.
    searchPieces.clear()
    selectedResultIndexMap.clear()
    loadingState.postValue(LoadingStateLoading)

    val request = GetOrCreateDetectionQuestionRequest(
      this.detectionId,
      this.operationType,
      ResultPageType.Conversation,
      null,
      isLoadMore
    )
    // Only Create requests carry detection content. Whole entry builds it from imageUuid, so
    // bindSchema must have run first.
    if (request.operationType == OperationType.Create) {
      request.createDetectionContent =
        if (schemaModel?.enterType == QuestionSolutionActivitySchemaModel.EnterType.Whole) {
          PhotoCropStore.getWholeDetectionContent(imageUuid)
        } else {
          PhotoCropStore.getDetectionContent()
        }
    }

    viewModelApiCall {
      api {
        val response =
          hippo.client.turing.question_search.detection.TuringQuestionSearchDetection.getOrCreateDetectionQuestion(
            request
          )
        // An empty or no-content response ends in Idle rather than Error. searchSuccessLiveData is
        // not set in that case.
        if (response.questionSearch?.searchPieces.isNullOrEmpty() || response.statusInfo?.statusCode.toServiceErrorType() == ServiceErrorType.NoContent) {
          loadingState.postValue(LoadingStateIdle)
        } else {
          // The current id is kept unless the server returns a positive one, so a later Get can
          // reuse an id from Create.
          if (response.detectionInfo.detectionId > 0) {
            detectionId = response.detectionInfo.detectionId
          }
          response.questionSearch?.searchPieces?.let {
            searchPieces.addAll(it)
          }
          // This runs after searchPieces is filled and before searchResultsMap is rebuilt.
          refreshResults()
          response.questionSearch?.searchPieces?.run {
            // A piece without searchResults still gets one wrapper, built from its first resultId
            // and its own conversationId.
            forEach { piece ->
              searchResultsMap[piece.pieceId] =
                piece.searchResults?.map { SearchResultWrapper(hippo.api.common.question_search_common.kotlin.SearchItemResult(resultId = it.resultId, conversationId = it.conversationId)) }
                  ?: listOf(SearchResultWrapper(hippo.api.common.question_search_common.kotlin.SearchItemResult(resultId = piece.resultIds?.getOrNull(0), conversationId = piece.conversationId)))
            }
          }

          // Once content has been applied, a reload does not overwrite the image or text.
          if (!detectionContentApplied) {
            bindSearchContent(response.detectionInfo.detectionContent)
          }
          TccConfigReporter.updateTccConfig(response.tccConfig)
          loadingState.postValue(LoadingStateSuccess)
          searchSuccessLiveData.postValue(true)
        }
      }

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
    enterTime = System.currentTimeMillis()
    startTime = enterTime
    imageUuid = schemaModel?.schemaExtraParams?.get("image_uuid")
    detectionId = schemaModel?.detectionId?.toLong() ?: schemaModel?.searchId?.toLong() ?: 0
    // Whole entry creates a detection only when no id came in. PhotoSearch always creates one.
    // Other entries Get for a conversation page and Upgrade otherwise.
    val operationType = when (schemaModel?.enterType) {
      QuestionSolutionActivitySchemaModel.EnterType.Whole -> {
        // This depends on detectionId being assigned just above.
        if (detectionId == 0L) {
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
    setOperationType(operationType)
    enterFrom = schemaModel?.schemaExtraParams?.get("photo_enter_method_for_tracker") ?: "other"
    this.timestampForPhoto = schemaModel?.schemaExtraParams?.get("timestamp_for_photo")?.toLong() ?: 0
    this.singleToWhole = schemaModel?.schemaExtraParams?.get("single_to_whole")?.toInt() ?: 0
    this.searchType = schemaModel?.schemaExtraParams?.get("search_type")
      ?: PhotoTrackParams.getDefaultSearchType()
    this.relatedDetectionId = schemaModel?.schemaExtraParams?.get("related_detection_id")?.toLong()
    val path = schemaModel?.schemaExtraParams?.get("image_local_file_path")
    val radio = schemaModel?.schemaExtraParams?.get("image_radio")
    // The local image is set only when both the path and the ratio are present.
    if (!path.isNullOrEmpty() && radio != null) {
      setImage(ImageType.Local, path, radio.toFloat())
    }
  }

  fun bindSearchContent(searchContent: SearchContent?) {
    imageData = searchContent?.image?.getOrNull(0)
    // An image takes precedence over text. When there is neither, an empty string is posted.
    if (imageData != null) {
      setImage(ImageType.Net, null, null)
    } else {
      questionTextLiveData.postValue(searchContent?.questionText ?: "")
    }
  }
}
