/*
 * Streams one solution piece's result for an exercise item and fans each server event out as typed
 * info objects on the activity-scoped StreamingVM flows, while also writing Analysis text into the
 * matching item of the attached ExerciseViewModel. getStream records the request params by
 * resultId, launches a collecting coroutine in the activity's lifecycle scope and tracks that job
 * in jobsByResultId until it finishes. Each event's eventId is written back into the params'
 * lastIndex, which the next request for the same params sends as its starting index. Error status
 * codes and request failures are reported on errorEventFlow with a retry flag. setViewModel should
 * be called before events arrive, because every item-cache update goes through a nullable view
 * model and is silently skipped while it is null.
 */
package com.bytedance.edu.tutor.solution.exercise

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.findLifecycleOwner
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.framework.base.vm.withApiCall
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.questionsearch.QuestionSearchApiServiceProxy
import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.edu.tutor.settings.TutorSolutionSettingsData
import com.bytedance.edu.tutor.solution.solution_v2.presenter.ExerciseSSEParams
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnalysisInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerStatusInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AvatarInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseContentInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.RecommendQuestionInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SSEErrorEvent
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SimilarEntranceInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.TutorItemEntranceInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WholeResult
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WikiInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WrongQuestionStemInfo
import com.bytedance.edu.tutor.stream.StreamStatus
import com.bytedance.news.common.settings.SettingsManager
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.algorithm_detection.kotlin.SceneType
import hippo.api.turing.question_search.detection.kotlin.AnalysisContent
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType
import hippo.api.turing.question_search.detection.kotlin.ContentOperateType
import hippo.api.turing.question_search.detection.kotlin.ContentType
import hippo.api.turing.question_search.detection.kotlin.ExerciseItemParam
import hippo.api.turing.question_search.detection.kotlin.GetQuestionPieceResultRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import java.util.concurrent.ConcurrentHashMap

class ExerciseSSEManager(val activity: FragmentActivity) {
  /**
   * Set only through setViewModel; while null, the Analysis caching and chunk delivery in
   * getStream do nothing, but the StreamingVM emissions still happen.
   */
  private var viewModel: ExerciseViewModel? = null

  /**
   * Obtained from the activity's ViewModelProvider, so any component asking the same activity for
   * StreamingVM receives this instance and sees the same flows; the lazy is unsynchronized, so
   * first access should come from one thread.
   */
  val streamingVM: StreamingVM by lazy(LazyThreadSafetyMode.NONE) {
    ViewModelProvider(activity).get(StreamingVM::class.java)
  }

  private val settingsData: TutorSolutionSettingsData? =
      SettingsManager.obtain(TutorSolutionSettings::class.java).settingsData

  private var lifecycleScope: LifecycleCoroutineScope? = null

  /**
   * Written on each getStream call, so a later call with the same resultId replaces the earlier
   * params; the stored object is the same instance whose canRetry and lastIndex the collector
   * mutates.
   */
  private val paramsByResultId = ConcurrentHashMap<Long, ExerciseSSEParams>() // resultId 与sse请求参数的映射

  init {
    // This stays null when no lifecycle owner is found. getStream then launches nothing and tracks
    // no job.
    lifecycleScope = findLifecycleOwner(activity)?.lifecycleScope
  }

  /**
   * Receives the resultId, not the pieceId, of a stream whose event reports status 0 with
   * stream_status "success"; duplicates are not filtered.
   */
  val completedPieceIds = mutableListOf<Long>() // 哪些slice的sse请求已完成

  private val resultIds = mutableSetOf<String>() // 哪些解题slice的流请求参数已经生成过,暂时没用,先留着

  /**
   * Holds the running job per resultId; the job's completion handler removes its entry, so
   * presence means a collection was launched and has not yet ended.
   */
  val jobsByResultId = ConcurrentHashMap<Long, Job?>() // slice步骤请求的sse数据流job

  fun setViewModel(vm: ExerciseViewModel) {
    this.viewModel = vm
  }

  // Starts the SSE request for the given piece; the job is tracked by resultId until it completes.
  fun getStream(sseParams: ExerciseSSEParams) {
    // All three ids are required; if any is null nothing is stored, launched or tracked.
    if (sseParams.exerciseItemId == null || sseParams.pieceId == null || sseParams.resultId == null) return
    val detectionId = sseParams.detectionId
    val pieceId = sseParams.pieceId!!
    val resultId = sseParams.resultId!!
    val exerciseItemId = sseParams.exerciseItemId!!
    paramsByResultId[sseParams.resultId!!] = sseParams
    resultIds.add(resultId.toString())
    // With no lifecycle scope the safe call yields a null job, so no request is made.
    val job = lifecycleScope?.safeLaunch {
      withApiCall {
        request {
          // The three leading zeros are sent as is; lastIndex resumes the stream from the last
          // processed event, and the exercise item is identified only through ExerciseItemParam.
          val req = GetQuestionPieceResultRequest(
              0L,
              0L,
              0L,
              sseParams.lastIndex,
              SceneType.Hippo_Exercise_Item_Detail,
              exerciseItemParam = ExerciseItemParam(
                  exerciseItemId,
              )
          )
          QuestionSearchApiServiceProxy.getQuestionPieceResult(req).onStart {
            ALog.e(
                TAG, "解题结果流式请求开始,pieceId:$pieceId,resultId:$resultId"
            )
          }.onCompletion {
            ALog.e(TAG, "解题结果流式请求结束,pieceId:$pieceId,resultId:$resultId")
          }.collect {
            // Marking completion does not stop processing: the same event still goes through the
            // dispatch below.
            if (it.statusInfo?.statusCode == 0) {
              if (it.statusInfo?.extra?.get("stream_status") == "success") {
                completedPieceIds.add(resultId)
              }
            }
            // 1010508 may be retried, 1010507 may not
            if ((it.statusInfo?.statusCode == 1010508) || (it.statusInfo?.statusCode == 1010507)) {
              // Example: code 1010508 sets canRetry true, 1010507 sets it false; the flag is
              // stored on the shared params object and also sent in the error event.
              sseParams.canRetry = it.statusInfo?.statusCode == 1010508
              streamingVM.errorEventFlow.emit(
                  SSEErrorEvent(
                      sseParams.detectionId,
                      sseParams.pieceId,
                      sseParams.resultId,
                      sseParams.canRetry
                  )
              )
              // Skips only the rest of this event; the collector keeps receiving later events.
              return@collect
            }
            // Advanced only for non-error events, so params reused for a retry resume after the
            // last successfully handled event.
            sseParams.lastIndex = it.eventId
            // This runs only for Analysis events. If nothing is cached yet, the content is reset to
            // an empty string.
            val lastItem = viewModel?.items?.lastOrNull {
              it.meta.recordKey?.resultId == resultId
            }
            val contentModel = lastItem?.explainModel
            // This merge runs before the Analysis branch below reads the cached content, so on an
            // End event that branch sees text already including this event's chunk.
            if (contentModel != null && it.contentType == ContentType.Analysis) {
              val cachedAnalysis = contentModel.content
              val newAnalysis =
                  cachedAnalysis?.let { cached -> cached.applyContentOperate(it.operateType, it.content?.analysisContent?.analysis) }
                      ?: ""
              contentModel.content = newAnalysis
            }
            val operateType = it.operateType
            val contentType = it.contentType
            val data = it.content
            ALog.e(
                "get_question_piece_result",
                "解题结果流式请求中,resp:${JsonConverter.toJson(it)}"
            )
            // Unknown content types fall through to the empty else and are ignored, though
            // lastIndex has already advanced past them.
            when (contentType) {
              ContentType.Base -> {
                streamingVM.infoFlow.emit(
                    BaseContentInfo(
                        resultId,
                        data?.baseContent?.searchStatus,
                        data?.baseContent?.subject,
                    )
                )
              }
              ContentType.Wiki -> {
                streamingVM.infoFlow.emit(
                    WikiInfo(
                        resultId,
                        data?.wikiContent,
                    )
                )
              }
              // One Faq event yields three emissions: an AvatarInfo and a RecommendQuestionInfo on
              // infoFlow, and the same recommendation data again on recommendQuestionFlow.
              ContentType.Faq -> {
                streamingVM.infoFlow.emit(
                    AvatarInfo(
                        resultId,
                        null,
                        data?.faqContent?.avatarContent,
                    )
                )
                streamingVM.infoFlow.emit(
                    RecommendQuestionInfo(
                        resultId,
                        null,
                        pieceId,
                        data?.faqContent?.mounts
                    )
                )
                streamingVM.recommendQuestionFlow.emit(
                    RecommendQuestionInfo(
                        resultId,
                        null,
                        pieceId,
                        data?.faqContent?.mounts
                    )
                )
              }
              // The recommendation mounts are read from faqContent even for WholeResult, and the
              // whole content object is passed on unchanged in WholeResult.
              ContentType.WholeResult -> {
                streamingVM.recommendQuestionFlow.emit(
                    RecommendQuestionInfo(
                        resultId,
                        null,
                        pieceId,
                        data?.faqContent?.mounts
                    )
                )
                streamingVM.infoFlow.emit(
                    WholeResult(
                        resultId,
                        null,
                        data,
                    )
                )
              }
              ContentType.WrongQuestion -> {
                streamingVM.infoFlow.emit(
                    WrongQuestionStemInfo(
                        resultId,
                        pieceId,
                        data?.wrongQuestionContent,
                    )
                )
              }
              // A single Answer event is reported as already finished, always with a success
              // display type and END status.
              ContentType.Answer -> {
                val answer = data?.answerContent?.answer
                streamingVM.infoFlow.emit(
                    AnswerStatusInfo(
                        resultId,
                        answer,
                        "",
                        answerDisplayType = AnswerDisplayType.AnswerDisplayType_Success,
                        streamStatus = StreamingStatus.END,
                    )
                )
              }
              ContentType.Analysis -> {
                // Append maps to STREAMING, End to STOP, and any other operate type, including
                // null, to OVERWRITE.
                val streamStatus = when (operateType) {
                  ContentOperateType.Append -> StreamStatus.STREAMING
                  ContentOperateType.End -> StreamStatus.STOP
                  else -> StreamStatus.OVERWRITE
                }
                val cachedExplainContent = viewModel?.items?.lastOrNull {
                  it.meta.recordKey?.resultId == resultId
                }?.explainModel?.content
                // On End the full merged text is pushed to the cached item with setText before the
                // final chunk is delivered, so the item ends with the accumulated analysis.
                if (operateType == ContentOperateType.End && cachedExplainContent != null) {
                  viewModel?.itemCache?.get(resultId)?.setText(cachedExplainContent)
                }
                val newAnalysis = data?.analysisContent?.analysis ?: ""
                // Chunks are dropped once the coroutine is cancelled; empty chunks are skipped
                // except for STOP, so an End event with no text still delivers the stop signal.
                if (isActive && (newAnalysis.isNotEmpty() || streamStatus == StreamStatus.STOP)) {
                  viewModel?.itemCache?.get(resultId)?.receiveChunk(newAnalysis, streamStatus)
                }
                // Unlike the mapping above, OVERWRITE events are reported here as STREAMING; only
                // End produces END.
                val streamStatusV2 = if (operateType == ContentOperateType.End) {
                  StreamingStatus.END
                } else {
                  StreamingStatus.STREAMING
                }
                // The AnalysisInfo carries just this event's chunk, not the merged text held in
                // the item.
                streamingVM.infoFlow.emit(
                    AnalysisInfo(
                        resultId,
                        null,
                        "",
                        AnalysisContent("", newAnalysis),
                        null,
                        analysisStatus = streamStatusV2.value
                    )
                )
              }
              // The live tutor and QA entrances share TutorItemEntranceInfo and differ only in
              // which content field they carry.
              ContentType.LiveTutorEntrance -> {
                ALog.i(TAG, "收到1v1 卡片")
                streamingVM.infoFlow.emit(
                    TutorItemEntranceInfo(
                        resultId,
                        null,
                        data?.liveTutorEntranceContent,
                    )
                )
              }
              ContentType.QaEntrance -> {
                streamingVM.infoFlow.emit(
                    TutorItemEntranceInfo(
                        resultId,
                        null,
                        data?.guideQaEntranceContent,
                    )
                )
              }
              ContentType.SimilarQuestionEntrance -> {
                streamingVM.infoFlow.emit(
                    SimilarEntranceInfo(
                        resultId,
                        data?.similarQuestionEntranceContent?.title,
                        data?.similarQuestionEntranceContent?.subTitle,
                        data?.similarQuestionEntranceContent?.schema,
                    )
                )
              }
              else -> {
              }
            }
          }
        }
        // Request or collection failures are always reported as retryable, independent of any
        // canRetry set earlier from a status code.
        onError {
          ALog.e(
              TAG,
              "解题结果流式请求报错,pieceId:$pieceId,resultId:$resultId,error:${it.message}"
          )
          // The same error event type is used here as for the status-code errors, so observers
          // cannot distinguish the two sources.
          streamingVM.errorEventFlow.emit(
              SSEErrorEvent(
                  sseParams.detectionId,
                  sseParams.pieceId,
                  sseParams.resultId,
                  true
              )
          )
        }
      }
    }
    // When no job was launched, any earlier entry for this resultId is removed rather than left
    // pointing at an older job.
    if (job != null) jobsByResultId[resultId] = job else jobsByResultId.remove(resultId)
    // Runs on normal end, failure or cancellation; if the job has already completed when
    // registered, the handler is invoked immediately, so the entry is removed.
    job?.invokeOnCompletion {
      jobsByResultId.remove(resultId)
    }
  }

  companion object {
    /**
     * Log tag for the request start, end and error messages; the per-event response log uses its
     * own tag.
     */
    private const val TAG = "ExerciseSSEManager"
  }
}
