/*
 * Drives a homework-correction result page. bindSchema reads the launch parameters and must run
 * before autoCorrect, because it sets the detectionId and operationType that autoCorrect's request
 * uses. autoCorrect then loads the pieces, positions and result entities. startPolling re-queries
 * every 30 seconds while any piece is still being corrected, and pushed corrections arrive through
 * applyCorrect. All three paths end in updateOverallState, which recomputes the page-wide state,
 * reports finished pieces once each, and signals observers.
 */
package com.bytedance.edu.tutor.solution.correct.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.framework.base.ext.launchSafely
import com.bytedance.edu.tutor.framework.base.ext.viewModelApiCall
import com.bytedance.edu.tutor.roma.PageCorrectActivitySchemaModel
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.solution.SolutionLogger
import com.bytedance.edu.tutor.solution.SolutionViewUtils
import com.bytedance.edu.tutor.solution.entity.ImageType
import com.bytedance.edu.tutor.solution.entity.SearchPieceEntity
import com.bytedance.edu.tutor.solution.loading.Done
import com.bytedance.edu.tutor.solution.loading.ErrorState
import com.bytedance.edu.tutor.solution.loading.Failed
import com.bytedance.edu.tutor.solution.loading.Loading
import com.bytedance.edu.tutor.solution.loading.ServiceErrorType
import com.bytedance.edu.tutor.solution.widget.TccConfigManager
import com.edu.k12.hippo.model.kotlin.Department
import com.edu.k12.hippo.model.kotlin.Subject
import com.ss.android.agilelogger.ALog
import hippo.api.common.question_search_common.kotlin.SearchItemResult
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.GetOrCreateDetectionQuestionRequest
import hippo.api.turing.question_search.detection.kotlin.OperationType
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.common.frontier.kotlin.ActionQuestionCorrect
import hippo.turing.rpc.detection.client.TuringApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class CorrectingActivityViewModel : BaseQuestionViewModel() {
  private var schemaModel: PageCorrectActivitySchemaModel? = null
  private var pollingJob: Job? = null

  /**
   * Conflated, so send never suspends and several notifications sent before the collector reads
   * collapse into the latest one.
   */
  val notifyChannel = Channel<Int>(Channel.CONFLATED)
  private var detection = DetectionType.Correct
  val resultReadyLiveData = MutableLiveData<Boolean>()
  /**
   * Starts as Correcting so that shouldKeepPolling allows polling until a result says otherwise.
   */
  var overallState = OverallCorrectState.Correcting
  /**
   * Only ever posts true as a change signal, so observers must read overallState for the actual
   * value.
   */
  var overallStateLiveData = MutableLiveData<Boolean>()
    private set
  val pieceUpdatedLiveData = MutableLiveData<Boolean>()
  /**
   * Piece ids already sent by trackPieceResult, so each piece is reported once per bound schema.
   */
  private val reportedPieceIds = mutableListOf<Long>()

  override fun getDetectionType(): DetectionType = detection
  override fun pageName(): String = "homework_correction_result"
  override fun onPageLoaded() {}
  override fun isCorrectPage(): Boolean = true

  override fun getSubject(): Subject? = findPiece()?.subject
  override fun getDepartment(): Department? = findPiece()?.department
  /**
   * A null pieceId falls back to currentPieceId.
   */
  override fun findPiece(pieceId: Long?): QuestionPiece? =
    pieces.find { it.pieceId == (pieceId ?: currentPieceId) }

  override fun searchEntity(pieceId: Long?): SearchPieceEntity =
    if (pieceId == null) entityFor(selectedPieceId) else entityFor(pieceId)

  fun bindSchema(schema: PageCorrectActivitySchemaModel?) {
    enterTime = System.currentTimeMillis()
    photoStartTime = photoTimestamp
    positions.clear()
    reportedPieceIds.clear()
    schemaModel = schema
    // A missing schema or detectionId yields 0.
    detectionId = schema?.detectionId?.toLong() ?: 0L
    imageUuid = schema?.schemaExtraParams?.get("image_uuid")
    photoTimestamp = schema?.schemaExtraParams?.get("timestamp_for_photo")?.toLong() ?: 0L
    // Entering from PhotoSearch asks the server to create the detection, and every other entry
    // fetches an existing one.
    operationType = if (schema?.enterType == PageCorrectActivitySchemaModel.EnterType.PhotoSearch)
      OperationType.Create else OperationType.Get
    photoEnterMethod =
      schema?.schemaExtraParams?.get("photo_enter_method_for_tracker") ?: "other"
    val localImageFile = schema?.schemaExtraParams?.get("image_local_file_path")
    val localImageFileRatio = schema?.schemaExtraParams?.get("image_radio")
    // The local image is shown only when both the path and the ratio are present.
    if (!localImageFile.isNullOrEmpty() && localImageFileRatio != null)
      setImage(ImageType.Local, localImageFile, localImageFileRatio.toFloat())
  }

  private fun updateOverallState() {
    // Pieces with a settled status are reported, while Correcting, Unknown and null are skipped;
    // trackPieceResult drops repeats.
    pieces.forEach {
      when (it.correctContent?.status) {
        QuestionCorrectStatus.Correcting, QuestionCorrectStatus.Unknown -> {}
        null -> {}
        else -> trackPieceResult(it)
      }
    }

    // First matching branch wins. For example, [Correcting, NoAnswer] gives Correcting, [NoAnswer,
    // NoAnswer] gives NoAnswer, and [NoAnswer, Unknown] gives Finish, since Unknown does not keep
    // the page in Correcting.
    overallState = when {
      pieces.isEmpty() -> OverallCorrectState.Correcting
      pieces.any { it.correctContent?.status == QuestionCorrectStatus.Correcting } -> OverallCorrectState.Correcting
      pieces.all { it.correctContent?.status == QuestionCorrectStatus.NoAnswer } -> OverallCorrectState.NoAnswer
      else -> OverallCorrectState.Finish
    }
    ALog.e("jdoe", "updateOverallState:$overallState")
    overallStateLiveData.postValue(true)
  }

  fun startPolling() {
    // The first query waits 30 seconds because autoCorrect has just fetched. The check before and
    // after each delay ends the loop without a request if the state settled meanwhile.
    pollingJob = viewModelScope.launchSafely {
      if (!shouldKeepPolling()) return@launchSafely
      delay(30000L)
      if (!shouldKeepPolling()) return@launchSafely
      SolutionLogger.log("CorrectingActivityViewModel", "startPolling")
      var response = TuringApi.getOrCreateDetectionQuestion(
        GetOrCreateDetectionQuestionRequest(detectionId, OperationType.Get)
      )
      while (true) {
        val pieceList = response.questionCorrect?.searchPieces
        // Each local piece is merged with the response piece that has the same pieceId; a piece
        // missing from the response is passed null. Both notifications fire once per piece.
        pieces.forEach { piece ->
          SolutionViewUtils.mergePiece(piece, pieceList?.find { item -> item.pieceId == piece.pieceId })
          pieceUpdatedLiveData.postValue(true)
          updateOverallState()
        }
        // 轮询结束 关闭自身
        if (!shouldKeepPolling()) return@launchSafely
        delay(30000L)  // 等待30秒
        if (!shouldKeepPolling()) return@launchSafely
        SolutionLogger.log("CorrectingActivityViewModel", "startPolling")
        response = TuringApi.getOrCreateDetectionQuestion(
          GetOrCreateDetectionQuestionRequest(detectionId, OperationType.Get)
        )
      }
    }
  }

  /**
   * Returns true only while Correcting. Otherwise it also cancels pollingJob, which stops the
   * polling coroutine that called it.
   */
  private fun shouldKeepPolling() = (overallState == OverallCorrectState.Correcting).apply {
    if (!this) {
      SolutionLogger.log("CorrectingActivityViewModel", "作业批改 轮循关闭")
      pollingJob?.cancel()
    }
  }

  fun autoCorrect() {
    ALog.e("auto correct", "detectionId $detectionId")
    // Cleared before the request so a retry does not append the same pieces twice.
    pieces.clear()
    loadingState.postValue(Loading)
    val request = GetOrCreateDetectionQuestionRequest(detectionId, operationType)
    viewModelApiCall {
      onRequest {
        val protocolResponse = TuringApi.getOrCreateDetectionQuestion(request)
        when (serviceErrorType(protocolResponse.statusInfo?.statusCode)) {
          // NoContent means correction is unavailable for this detection, which is shown as
          // Correct_Disable.
          ServiceErrorType.NoContent -> {
            overallState = OverallCorrectState.Correct_Disable
            overallStateLiveData.postValue(true)
            loadingState.postValue(ErrorState)
          }

          else -> {
            // A successful response without pieces is shown the same way as a network failure.
            if (protocolResponse.questionCorrect?.searchPieces.isNullOrEmpty()) {
              overallState = OverallCorrectState.Net_Error
              overallStateLiveData.postValue(true)
              loadingState.postValue(ErrorState)
            } else {
              // Positions are filled only once; bindSchema clears them for a new schema.
              if (positions.isEmpty())
                protocolResponse.questionCorrect?.searchPieces?.let { positions.addAll(it.map { piece -> SolutionViewUtils.toPosition(piece.pos) }) }

              protocolResponse.questionCorrect?.searchPieces?.let { pieces.addAll(it) }
              protocolResponse.questionCorrect?.searchPieces?.forEach {
                it.resultIds?.let { resultIds ->
                  itemMap[it.pieceId] = resultIds.map {
                    SearchPieceEntity(SearchItemResult(it))
                  }
                }
              }
              // Server images are used only when nothing is set yet, for example when bindSchema
              // already set a local file.
              if (!hasImages) {
                images = protocolResponse.detectionInfo.detectionContent.image?.toList()
                setImage(ImageType.Net, null, null)
              }
              // updateOverallState runs after the pieces are stored, so the overall state reflects
              // the new data before Done and resultReady are posted.
              notifyCorrectResultReturn()
              updateOverallState()
              TccConfigManager.update(protocolResponse.tccConfig)
              loadingState.postValue(Done)
              resultReadyLiveData.postValue(true)
            }
          }
        }
      }
      // Any failure in the request sets Net_Error and Failed, which distinguishes it from the
      // ErrorState used for server-side outcomes.
      onError {
        SolutionLogger.log("CorrectingActivityViewModel", it.message.toString())
        overallState = OverallCorrectState.Net_Error
        overallStateLiveData.postValue(true)
        loadingState.postValue(Failed)
      }
    }
  }

  // Signals on notifyChannel that the correction result has arrived
  private fun notifyCorrectResultReturn() {
    viewModelScope.launch {
      notifyChannel.send(1)
    }
  }

  /**
   * Applies a pushed correction to the matching piece, overwriting only fields present in the
   * push. It returns that piece's index, or -1 when correct is null or no piece matches, and still
   * recomputes the overall state.
   */
  fun applyCorrect(correct: ActionQuestionCorrect?): Int {
    val piece = pieces.find { it.pieceId == correct?.piece?.pieceId }
    correct?.piece?.searchStatus?.let { piece?.searchStatus = SolutionViewUtils.toSearchStatus(it.value) }
    correct?.piece?.subject?.let { piece?.subject = it }
    correct?.piece?.department?.let { piece?.department = it }
    correct?.status?.let { piece?.correctContent?.status = SolutionViewUtils.toCorrectStatus(it.value) }
    correct?.reason?.let { piece?.correctContent?.reason = SolutionViewUtils.toNoCorrectingReason(it.value) }
    updateOverallState()
    return pieces.indexOf(piece)
  }

  private fun trackPieceResult(piece: QuestionPiece?) {
    if (reportedPieceIds.contains(piece?.pieceId)) return
    piece?.let { reportedPieceIds.add(it.pieceId) }
    // Milliseconds from photoTimestamp to now, sent as a string.
    val loadingTime = System.currentTimeMillis() - photoTimestamp
    val extra = JSONObject().apply {
      put("page_name", "homework_correction_result")
      put("photo_enter_method", photoEnterMethod)
      put("query_id", detectionId)
      put("search_id", piece?.pieceId)
      put("correct_status", piece?.correctContent?.status?.value)
      put("photo_search_subject", piece?.subject?.value)
      put("photo_search_grade", piece?.department?.value)
      put("loading_time", loadingTime.toString())
      put("has_been_background", if (hasBeenBackground) 1 else 0)
    }
    TutorTracker.report("loading_page", extra)
  }

  companion object
}
