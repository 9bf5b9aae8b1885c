/*
 * Times how long the answer, analysis, similar-question and recommendation parts of a QA card take
 * to arrive, and turns chat card actions into events on the solution view model. The collector
 * classes read timestamps from the fragment's loadTimeTracker, keyed by convId, and report a stage
 * through solutionViewModel.trackLoad. They then store the arrival time, and the null checks on
 * those stored times skip a stage once its time is recorded. Small Flow wrappers adapt IM messages
 * and streaming pairs into CombinedQaCardEntity streams. The card listener and the status-area
 * callbacks launch coroutines in lifecycleScope to emit camera jumps, refer-input requests or
 * deep-think timing.
 */
package com.bytedance.edu.tutor.solution.solution_v2.container

import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.im.common.card.entity.ReferInputCardEntity
import com.bytedance.edu.tutor.im.common.card.items.ai.AiCardEntity
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.edu.tutor.im.model.model.ChatCardEntity
import com.bytedance.edu.tutor.solution.solution_v2.presenter.JumpCameraType
import com.bytedance.edu.tutor.solution.solution_v2.presenter.LoadingStage
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OpenReferInputModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import com.bytedance.edu.tutor.im.common.card.items.ai.CombinedQaCardEntity
import com.bytedance.edu.tutor.im.common.card.items.ai.RecommendQuestionCardEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.utils.TraceReporter
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.im.core.model.ImMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public open class QAChatInsetV2Fragment : GeneralQAChatInsetFragment<SolutionV2Contract.View, SolutionV2Presenter>() {

    /**
     * Reads and writes the fragment's state directly, including loadTimeTracker and isReported, so
     * each emitted card can change the timing state the fragment holds.
     */
    private class SearchResultCollector(
        private val fragment: QAChatInsetV2Fragment,
    ) : FlowCollector<CombinedQaCardEntity> {
        override suspend fun emit(value: CombinedQaCardEntity) {
            // resultId prefers the current search result and falls back to the piece's first
            // result id; it is null when neither exists.
            val resultId = if (fragment.searchResult != null) {
                fragment.searchResult?.resultId
            } else {
                fragment.pieceInfo?.resultIds?.firstOrNull()
            }
            val conId = fragment.convId
            // A missing piece is reported as piece 0.
            val pieceId = fragment.pieceInfo?.pieceId ?: 0L
            val startTime = fragment.loadTimeTracker.getStartTime(conId)
            // 答案到达
            if (value.content?.answer != null && fragment.loadTimeTracker.getAnswerTime(conId) == null && startTime != null) {
                // Example: a start recorded at 1,000 ms and an answer arriving in a card at 1,800
                // ms gives 800 ms tracked; later cards with the same answer skip this block
                // because an answer time is now stored.
                val loadTime = System.currentTimeMillis() - startTime
                TutorLogger.info("答案到达 conId = $conId，距离上一个节点 $loadTime")
                fragment.solutionViewModel?.trackLoad(
                    pieceId = pieceId,
                    stage = LoadingStage.ANSWER_LOAD,
                    status = "success",
                    resultId = resultId,
                    loadTime = loadTime,
                    context = fragment.context
                )
                fragment.loadTimeTracker.setAnswerTime(conId, System.currentTimeMillis())
                // isFirstQuestion is "true" only when this piece matches the first of the view
                // model's pieces, e.g. pieces [7, 9] with pieceId 7; an empty or null piece list
                // gives "false".
                val isFirstQuestion = if (fragment.solutionViewModel?.pieces?.firstOrNull()
                        ?.let { pieceId == it.pieceId } == true
                ) {
                    "true"
                } else {
                    "false"
                }
                // 整页搜、单题搜的加载答案节点上报
                TraceReporter.reportStep("submit-photo-for-multi-questions", "整页搜-加载答案", "whole_search", true, mutableMapOf("isFirstQuestion" to isFirstQuestion, "conId" to conId.toString()))
                TraceReporter.reportStep("submit-photo-for-single-question", "单题搜-加载答案", "single_search", true, mutableMapOf("isFirstQuestion" to isFirstQuestion, "conId" to conId.toString()))
            }
            // Analysis time is measured from the same start time as the answer, not from the
            // answer's arrival, so an analysis at 3,000 ms after a start at 1,000 ms reports 2,000
            // ms.
            val analysisStartTime = fragment.loadTimeTracker.getStartTime(conId)
            // 解析到达
            if (value.content?.analysis != null && fragment.loadTimeTracker.getAnalysisTime(conId) == null && analysisStartTime != null) {
                val loadTime = System.currentTimeMillis() - analysisStartTime
                TutorLogger.info("解析完成 conId = $conId，msg_sub_type = ${value.baseCardMsg.cardExt?.eventTrackingServer?.get("msg_sub_type")}, 距离上一个节点 $loadTime, 字符数：${value.content?.analysis?.length}")
                val size = value.content?.analysis?.length
                // A card whose server tracking marks msg_sub_type as qa_no_result counts as a
                // failed analysis load with status fail_not_retry; any other analysis is a success
                // and also carries the search result's reasoningType. Both branches send the
                // analysis character count.
                if (value.baseCardMsg.cardExt?.eventTrackingServer?.get("msg_sub_type") == "qa_no_result") {
                    fragment.solutionViewModel?.trackLoad(
                        pieceId = pieceId,
                        stage = LoadingStage.ANALYSIS_LOAD,
                        status = "fail_not_retry",
                        resultId = resultId,
                        loadTime = loadTime,
                        resultCharCount = size,
                        context = fragment.context
                    )
                } else {
                    fragment.solutionViewModel?.trackLoad(
                        pieceId = pieceId,
                        stage = LoadingStage.ANALYSIS_LOAD,
                        status = "success",
                        resultId = resultId,
                        loadTime = loadTime,
                        resultCharCount = size,
                        reasoningType = fragment.searchResult?.reasoningType,
                        context = fragment.context
                    )
                }
                // Storing the analysis time closes the check above for this conversation.
                fragment.loadTimeTracker.setAnalysisTime(conId, System.currentTimeMillis())
            }
            // 相似题到达后上报一次加载时间
            if (!fragment.isReported &&
                fragment.loadStartTime != 0L &&
                value.content?.similarQues != null
            ) {
                // isReported is set before reporting so later similar-question cards do not report
                // again; a loadStartTime of 0 keeps this block from running.
                fragment.isReported = true
                fragment.reportLoadingTime()
            }
        }
    }

    /**
     * Maps each IM message to a combined QA card through the tracker's view model converter; the
     * value is null when the view model or converter is missing or the converted card is another
     * type, and that null is still emitted downstream.
     */
    private class ChatMessageFlowCollector(
        private val collector: FlowCollector<CombinedQaCardEntity?>,
        private val tracker: ChatTracker
    ) : FlowCollector<ImMessage> {

        override suspend fun emit(value: ImMessage) {
            collector.emit(
                tracker.viewModel?.cardEntityConverter()?.convert(value) as? CombinedQaCardEntity
            )
        }
    }

    /**
     * Nothing is converted until collect is called, and each collect starts a new collection of
     * the upstream flow.
     */
    private class ChatMessageFlow(val upstream: Flow<ImMessage>, val tracker: ChatTracker) :
        Flow<CombinedQaCardEntity?> {
        override suspend fun collect(collector: FlowCollector<CombinedQaCardEntity?>) {
            upstream.collect(ChatMessageFlowCollector(collector, tracker))
        }
    }

    /**
     * Passes every card through unchanged, nulls included; ChatCardFlow only re-wraps its upstream
     * flow with this collector.
     */
    private class ChatCardFlowCollector(
        private val collector: FlowCollector<CombinedQaCardEntity?>
    ) :
        FlowCollector<CombinedQaCardEntity?> {
        override suspend fun emit(value: CombinedQaCardEntity?) {
            collector.emit(value)
        }
    }

    private class ChatCardFlow(val upstream: Flow<CombinedQaCardEntity?>) : Flow<CombinedQaCardEntity?> {
        override suspend fun collect(collector: FlowCollector<CombinedQaCardEntity?>) {
            upstream.collect(ChatCardFlowCollector(collector))
        }
    }

    private class StreamFlowCollector<T>(
        private val collector: FlowCollector<T>
    ) :
        FlowCollector<T> {
        override suspend fun emit(value: T) {
            // Each value must be a Pair whose first element is a BaseCardItemEntity, or these
            // casts throw before anything is forwarded.
            val cardEntity = (value as Pair<*, *>).first as BaseCardItemEntity<*>
            collector.emit(value)
        }
    }

    /**
     * Wraps a stream of card and streaming-status pairs so each pair passes through
     * StreamFlowCollector unchanged.
     */
    private class StreamFlow(val upstream: Flow<Pair<CombinedQaCardEntity, ChatTracker.StreamingStatus>>) :
        Flow<Pair<CombinedQaCardEntity, ChatTracker.StreamingStatus>> {
            override
                suspend fun collect(collector: FlowCollector<Pair<CombinedQaCardEntity, ChatTracker.StreamingStatus>>) {
                upstream.collect(StreamFlowCollector(collector))
            }
        }

    /**
     * Reports how long recommended questions took to appear after the tab switch, using the same
     * result id choice as SearchResultCollector.
     */
    private class RecommendCollector(
        private val fragment: QAChatInsetV2Fragment
    ) : FlowCollector<RecommendQuestionCardEntity> {
        override suspend fun emit(value: RecommendQuestionCardEntity) {
            val resultId = if (fragment.searchResult != null) {
                fragment.searchResult?.resultId
            } else {
                fragment.pieceInfo?.resultIds?.firstOrNull()
            }
            val conId = fragment.convId
            // Only a card with non-empty mount widget options counts as carrying recommendations,
            // and only while no recommend time is stored for this conversation.
            val recommendTime = if (!value.baseCardMsg.mountWidget?.options.isNullOrEmpty() &&
                fragment.loadTimeTracker.getRecommendTime(conId) == null
            ) {
                val startTime = fragment.loadTimeTracker.getTabSwitchTime(conId)
                // Example: a tab switch at 5,000 ms and the card at 5,300 ms gives 300 ms.
                if (startTime == null) {
                    // 尚未记录tab切换时间
                    null
                } else {
                    (System.currentTimeMillis() - startTime)
                }
            } else {
                null
            }
            recommendTime?.let {
                TutorLogger.info("推荐问题到达 conId = $conId，距离tab切换 $it")
                fragment.solutionViewModel?.trackLoad(
                    pieceId = fragment.pieceInfo?.pieceId,
                    stage = LoadingStage.RECOMMEND_LOAD,
                    status = "success",
                    resultId = resultId,
                    loadTime = it,
                    context = fragment.context
                )
                // Storing the time keeps later recommendation cards for this conversation from
                // passing the check above.
                fragment.loadTimeTracker.setRecommendTime(conId, System.currentTimeMillis())
            }
        }
    }

  /**
   * Null until initEventListener assigns it, so getCardListener returns null before then.
   */
  private var cardListener: IChatCardListener? = null

  public override fun getCardListener(): IChatCardListener? {
    return cardListener
  }

  private fun initEventListener() {
    cardListener = object : IChatCardListener {
      override fun onSendEvent(entity: ChatCardEntity, event: ChatCardEvent) {
        when (event) {
          // Deep think adds the current result id to the view model's search start entries, then
          // reports the time since that result's search start. The timestamp is taken first: a
          // start at 2,000 ms and a click at 2,600 ms gives 600 ms. Without a start time nothing
          // is reported.
          ChatCardEvent.DEEP_THINK -> {
            // Emitting suspends, so each event launches in lifecycleScope and the coroutine is
            // cancelled with the lifecycle.
            lifecycleScope.launch {
              val currentTimeMillis: Long = System.currentTimeMillis()
              solutionViewModel?._searchStartTimes?.add(searchResult?.resultId)
              val startTime = solutionViewModel?.searchStartTimeMap?.get(searchResult?.resultId)
              // Reports the time elapsed since the search for this result started.
              if (startTime != null) {
                solutionViewModel?.reportLoadingStage(
                    questionPiece?.pieceId, LoadingStage.DEEP_THINK_LOAD, "success", searchResult?.resultId,
                    currentTimeMillis - startTime, context = context
                )
              }
            }
          }
          // Spread page and retake both go through openRefreshEvent and differ only in the
          // JumpCameraType sent.
          ChatCardEvent.SPREAD_PAGE -> {
            lifecycleScope.launch {
              solutionViewModel?.openRefreshEvent?.emit(JumpCameraType.SPREADPAGE)
            }
          }
          ChatCardEvent.RETAKE -> {
            lifecycleScope.launch {
              solutionViewModel?.openRefreshEvent?.emit(JumpCameraType.RETAKE)
            }
          }
          // The entity is cast to ReferInputCardEntity, so a REFER_INPUT event carrying any other
          // card type throws inside the coroutine; its refer fields plus the current piece id form
          // the request.
          ChatCardEvent.REFER_INPUT -> {
            lifecycleScope.launch {
              solutionViewModel?.openReferInputEvent?.emit(
                  OpenReferInputModel(
                      questionPiece?.pieceId, (entity as ReferInputCardEntity).referKey, entity.referContent,
                      entity.referImage, entity.referExtra
                  )
              )
            }
          }
        }
      }
    }
  }

  private fun initObservers() {
    // Reacts only to the START status of AI card streams by reporting the analysis start for the
    // current piece; null entries are filtered out and other statuses are ignored.
    lifecycleScope.launch {
      tracker.getStreamFlow<AiCardEntity>().filterNotNull().collect { (_, status) ->
        if (status == ChatTracker.StreamingStatus.START) {
          // The result id is looked up from the view model by piece id, not taken from
          // searchResult.
          solutionViewModel?.reportLoadingStage(
              questionPiece?.pieceId, LoadingStage.ANALYSIS_START, "success",
              solutionViewModel?.getSearchResultId(questionPiece?.pieceId), context = context
          )
        }
      }
    }
  }

  /**
   * Only sets listeners on the given status area; each click launches its own emission in
   * lifecycleScope.
   */
  private fun dealWithSearchStatus(statusArea: QASearchStatusAreaFragment) {
    // Both status actions send the user back to the camera for a retake.
    statusArea.setOnRetakeListener {
      lifecycleScope.launch {
        solutionViewModel?.openRefreshEvent?.emit(JumpCameraType.RETAKE)
      }
    }
    statusArea.setOnRetryListener {
      lifecycleScope.launch {
        solutionViewModel?.openRefreshEvent?.emit(JumpCameraType.RETAKE)
      }
    }
  }
}
