/*
 * Runs streamed answers for similar questions, one lifecycle-scoped job per similar id, and
 * retries failed streams up to a limit from settings. Start events from the streaming view model
 * open streams through the start event collector. A true value on the toast flow resets and
 * restarts every stream that errored. startSimilarStream records each stream's params, job and
 * typewriter task id in shared maps and a set that the retry and reset paths read back.
 * updateStreamTask and createAndUpdateStreamTask write text into typewriter tasks, creating each
 * task on first use, and onDestroy recycles the recorded task ids.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil.withApiCall
import com.bytedance.edu.tutor.im.business.qaChat.EntranceOptions
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.edu.tutor.solution.entity.isSimilarQuestion
import com.bytedance.edu.tutor.solution.entity.isWrongQuestion
import com.bytedance.edu.tutor.solution.flattenJson
import com.bytedance.edu.tutor.solution.similar.viewmodel.SimilarViewModel
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SSEStartEvent
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SimilarSSEErrorEvent
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingVM
import com.bytedance.edu.tutor.solution.c.LoadingTimeTracker
import com.bytedance.edu.tutor.stream.CommonStreamCache
import com.bytedance.edu.tutor.stream.StreamStatus
import com.bytedance.edu.tutor.stream.StreamTaskBuilder
import com.bytedance.edu.tutor.stream.StreamType
import com.bytedance.edu.tutor.stream.TypeNextConfig
import com.bytedance.edu.tutor.stream.TypeNextMode
import com.bytedance.edu.tutor.stream.TypeWriterDispatcher
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.edu.tutor.json.merge
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.guix.settings.StreamingConfigSettingsData
import com.edu.tutor.guix.settings.TutorStreamingSettings
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.GetQuestionPieceResultResponse
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import kotlin.LazyThreadSafetyMode

class SimilarStreamingPresenter(private val mContext: ModuleHost): BasePresenter(mContext) {
    /**
     * LazyThreadSafetyMode.NONE adds no locking, so the first access to each of these view models
     * must happen on one thread.
     */
    internal val solutionVM: BaseSolutionVM by lazy(LazyThreadSafetyMode.NONE) { ViewModelLazyInit(this).getViewModel() as BaseSolutionVM }
    internal val similarVM: SimilarViewModel by lazy(LazyThreadSafetyMode.NONE) { SimilarViewModelProvider(this).createSimilarViewModel() }
    internal val streamingVM: StreamingVM by lazy(LazyThreadSafetyMode.NONE) { StreamingViewModelProvider(this).createStreamingViewModel() }
    /**
     * Holds one entry per similar id, and a restart replaces it, so the reset loop can cancel only
     * the latest job of each stream.
     */
    internal val streamJobs = ConcurrentHashMap<Long, Job>()
    /**
     * Keeps the latest params per similar id. retry mutates this same object, so the reset loop
     * can set its retryTime back to 0 before restarting.
     */
    internal val sseParamsMap = ConcurrentHashMap<Long, QuestionSSEParams>()
    /**
     * Falls back to default config when the setting is absent. solutionSettings may be null, and
     * retry then uses 3 tries and 3000 ms.
     */
    private val streamingConfig = SettingsManager.getSettingsData(TutorStreamingSettings::class.java).settingsData ?: StreamingConfigSettingsData()
    private val solutionSettings = SettingsManager.getSettingsData(TutorSolutionSettings::class.java).settingsData
    /**
     * Both flags are false when the feature service is missing. createAndUpdateStreamTask picks
     * one of them by reasoning type.
     */
    private val fastStreamFlush = getService(FeatureLibraService::class)?.isFastStreamFlushStrategy() ?: false
    private val deepStreamFlush = getService(FeatureLibraService::class)?.isDeepStreamFlushStrategy() ?: false
    /**
     * Each entry is the similar id followed by the session id. The set drops duplicate starts, so
     * onDestroy recycles each task once.
     */
    private val taskIds= mutableSetOf<String>()
    /**
     * Built eagerly at construction, so reading solutionVM here forces that lazy view model to
     * initialize when the presenter is created.
     */
    internal val similarTracker = LoadingTimeTracker(mContext.getContext(), solutionVM)
    internal val pendingIds = mutableListOf<Long>()

    override fun onInit() {
        initObserver()
    }

    /**
     * Recycles only the ids that startSimilarStream recorded, not the resultId-based keys that
     * updateStreamTask uses.
     */
    override fun onDestroy() {
        taskIds.forEach {
            getService(TypeWriterDispatcher::class)?.recyclerTask(it, true)
        }
    }

    private fun initObserver() {
        // The request start is marked on every emission. The first word is reported only when the
        // first piece has a result with reasoning OFF; otherwise the observer returns after
        // marking.
        solutionVM.pieceResultLiveData.observe(getLifecycleOwner()) {
            similarTracker.markRequestStart(System.currentTimeMillis())
            val searchResult = solutionVM.questionPieceList.firstOrNull() ?: return@observe
            similarTracker.reportEnterDeepThinkFirstWord(searchResult.pieceId, searchResult.searchResults?.firstOrNull { it.reasoningType == ReasoningType.ReasoningTypeOFF }?.resultId ?: return@observe)
        }
        getLifecycleOwner().lifecycleScope.safeLaunch {
            solutionVM.showToastFlow.collect {
                // 重置重试
                if (!it) return@collect
                // Iterates a snapshot because the loop removes ids from sseErrors as it goes. The
                // old job is cancelled first, and its CancellationException skips the retry
                // handler. Status is set to STREAMING so the 200 ms check in the new start leaves
                // it alone.
                similarVM.sseErrors.toList().forEach { similarId ->
                    streamJobs[similarId]?.cancel()
                    similarVM.sseErrors.remove(similarId)
                    similarVM.streamingStatusMap[similarId] = StreamingStatus.STREAMING.value
                    // With no stored params nothing restarts, but RETRY is still reported.
                    sseParamsMap[similarId]?.apply {
                        retryTime = 0
                        startSimilarStream(this)
                    }
                    reportSseEvent(similarId, SSeEventType.RETRY)
                }
            }
        }
        getLifecycleOwner().lifecycleScope.safeLaunch {
            streamingVM.startEventFlow.collect(StartEventCollector(this@SimilarStreamingPresenter))
        }
    }

    /**
     * Returns at once when similarId is null. Otherwise a similar id of 42 records the task id
     * "42" followed by the session id, and the params replace any earlier ones.
     */
    fun startSimilarStream(params: QuestionSSEParams) {
        val similarId = params.similarId ?: return
        val detectionId = params.detectionId
        val pieceId = params.pieceId
        val resultId = params.resultId
        sseParamsMap[similarId] = params
        taskIds.add(similarId.toString() + solutionVM.sessionId)
        val job = getLifecycleOwner().lifecycleScope.safeLaunch {
            // This child coroutine belongs to the outer job, so cancelling the stream job also
            // cancels the pending status write.
            safeLaunch {
                // Waits 200 ms before marking the stream started, and only if no status was
                // recorded yet. A status written by early chunks is never overwritten.
                delay(200)
                if (similarVM.streamingStatusMap.contains(similarId).not()) {
                    similarVM.streamingStatusMap[similarId] = StreamingStatus.STREAMING.value
                }
            }
            // The request and each streamed response are handled by the api call configurer and
            // its response collector.
            withApiCall(this, ApiCallConfigurer(this@SimilarStreamingPresenter, resultId, detectionId, pieceId, params, similarId))
        }
        // Stored after launch, so the job may already be running when the map entry appears.
        streamJobs[similarId] = job
        // Runs only when the job ends with a cause other than cancellation. Cancelling a job, for
        // example from the toast retry loop, skips the retry path.
        job.invokeOnCompletion {
            // Any failure other than cancellation goes to retry unless the stream already reached
            // END. A missing status counts as 0 in that comparison.
            if (it != null && it !is CancellationException) {
                getLifecycleOwner().lifecycleScope.safeLaunch {
                    if ((similarVM.streamingStatusMap[similarId] ?: 0) != StreamingStatus.END.value) {
                        // Marks the stream as errored so that a later true toast resets it.
                        similarVM.sseErrors.add(similarId)
                        retry(params)
                    }
                }
            }
        }
    }

    internal suspend fun retry(params: QuestionSSEParams) {
        // Returns without counting an attempt when the params forbid retry.
        if (params.canRetry.not()) return
        params.retryTime += 1
        ALog.e("question_stream_presenter", "retry次数:${params.retryTime},pieceId:${params.pieceId},resultId:${params.resultId}")
        // The count rises before the check. With the default limit of 3, failures one to three
        // restart after the interval, and the fourth falls to the over-limit branch.
        if (params.retryTime <= (solutionSettings?.sseRetryMaxTime ?: 3)) {
            ALog.e("question_stream_presenter", "retry start,pieceId:${params.pieceId},similarId:${params.similarId}")
            delay(solutionSettings?.sseRetryInterval ?: 3000)
            reportSseEvent(params.similarId, SSeEventType.RETRY)
            // Re-registers the params and a new job, and that job's completion handler can chain
            // the next retry.
            startSimilarStream(params)
        } else {
            // 超过最大重试次数
            if (similarVM.streamingStatusMap[params.similarId]?.toInt() == StreamingStatus.END.value) {
                reportSseEvent(params.similarId, SSeEventType.OVER_LIMIT)
                return
            }
            streamingVM.similarErrorEventFlow.emit(SimilarSSEErrorEvent(params.similarId, true))
            // Uses the same similar id plus session id key that startSimilarStream recorded, so
            // the typewriter task stops waiting for chunks.
            getService(TypeWriterDispatcher::class)?.manualFinishTypeTask(params.similarId.toString() + solutionVM.sessionId)
            reportSseEvent(params.similarId, SSeEventType.OVER_LIMIT)
        }
    }

    internal suspend fun updateStreamTask(
        resultId: Long,
        streamType: StreamType,
        reasoningType: ReasoningType?,
        streamTaskId: String?,
        streamStatus: StreamStatus,
        texts: String?,
        typingScene: TypingScene,
    ) {
        // Keys the task by result id plus session id and never requests a restart.
        createAndUpdateStreamTask(resultId.toString() + solutionVM.sessionId, resultId, streamType, reasoningType, streamTaskId, streamStatus, texts, typingScene = typingScene)
    }

    internal suspend fun createAndUpdateStreamTask(
        taskId: String,
        resultId: Long,
        streamType: StreamType,
        reasoningType: ReasoningType?,
        streamTaskId: String?,
        streamStatus: StreamStatus,
        texts: String?,
        restart: Boolean = false,
        typingScene: TypingScene = TypingScene.ANALYSIS,
    ) {
        // Nothing is created or updated when the typewriter service is missing.
        getService(TypeWriterDispatcher::class)?.apply {
            // 任务不存在时先创建
            if (contains(taskId).not()) {
                ALog.e("question_stream_presenter", "createAndUpdateStreamTask, taskID:$taskId, isDeepStreamFlushStrategy:$deepStreamFlush, isFastStreamFlushStrategy:$fastStreamFlush")
                // Flush needs the config switch and the matching flag. ReasoningTypeON uses the
                // deep flag; any other value, including null, uses the fast flag.
                val enableFlush = streamingConfig.flushEnable && if (reasoningType == ReasoningType.ReasoningTypeON) {
                    deepStreamFlush
                } else {
                    fastStreamFlush
                }
                // A restart forces PLUS_ONE even when flush is enabled. Chunks are cached in
                // groups of 10.
                val builder = StreamTaskBuilder(taskId).withCacheChunkSize(10).withTypeNextConfig(
                    TypeNextConfig(if (enableFlush && !restart) TypeNextMode.FLUSH_END else TypeNextMode.PLUS_ONE)
                )
                val paramsInfo = JSONObject()
                // Similar-question detection takes the common params from the similar view model.
                // Other types are filled from the solution view model for this result. Both then
                // get typing_scene and are flattened.
                if (solutionVM.detectionType.isSimilarQuestion()) {
                    paramsInfo.merge(JSONObject(similarVM.commonParams(solutionVM.hasBeenBackground)))
                } else {
                    solutionVM.fillTrackParams(paramsInfo, resultId = resultId)
                }
                paramsInfo.put("typing_scene", typingScene.value)
                val params = flattenJson(paramsInfo)
                val taskBuilder = builder.withTrackerParams(params)
                // A task restored from the stream cache is preferred, and the fresh builder is
                // used only when the cache returns null.
                val task = getService(CommonStreamCache::class)?.cache2StreamTask(taskId, taskBuilder) ?: taskBuilder.build()
                appendNewStreamTask(task)
            }
            // Runs whether the task was just created or already existed. Null text and chunk id
            // become empty strings.
            updateStreamTask(taskId, type = streamType, content = texts ?: "", status = streamStatus, chunkId = streamTaskId ?: "")
        }
    }

    internal suspend fun emitQaEntrance(
        similarId: Long?,
        resultId: Long?,
        response: GetQuestionPieceResultResponse?,
    ) {
        // Null ids, a wrong-question detection type and a V2 result page all end without emitting.
        // A null detection type does not block.
        if (similarId == null || resultId == null) return
        val type = solutionVM.detectionType
        if (type != null && type.isWrongQuestion()) return
        val searchResult = solutionVM.getSearchResult(similarId, resultId)
        if (searchResult?.isResultPageV2 == true) {
            return
        }
        // The title and jump schema come from the same source: the live tutor action bar when
        // present, otherwise the guide QA entrance.
        val title = if (response?.content?.actionBarContent?.liveTutorActionBarContent != null) {
            response.content?.actionBarContent?.liveTutorActionBarContent?.title
        } else {
            response?.content?.guideQaEntranceContent?.guideQaEntranceContent?.optCont
        }
        val jumpSchema = if (response?.content?.actionBarContent?.liveTutorActionBarContent != null) {
            response.content?.actionBarContent?.liveTutorActionBarContent?.jumpSchema
        } else {
            response?.content?.guideQaEntranceContent?.guideQaEntranceContent?.jumpSchema
        }
        // A null title becomes an empty string, and the visibility flag is true only for a
        // non-empty title.
        solutionVM.entranceFlow.emit(
            EntranceOptions(
                resultId.toString(),
                similarId,
                EntranceStrategy.SteadyEntry,
                title ?: "",
                title.isNullOrEmpty().not(),
                jumpSchema
            )
        )
    }

    internal fun reportSseEvent(resultId: Long?, type: SSeEventType) {
        // Events without an id are dropped.
        if (resultId == null) return
        SceneTraceManager.reportEvent("question_result_sse_event", mapOf("result_id" to resultId, "type" to type.key))
    }

    companion object

    /**
     * 开始事件收集器
     * 用于处理来自 ViewModel 的 SSE 开始事件
     */
    internal class StartEventCollector(
        private val presenter: SimilarStreamingPresenter
    ) : FlowCollector<SSEStartEvent?> {

        override suspend fun emit(value: SSEStartEvent?) {
            handleStartEvent(value)
        }

        /**
         * A null event yields params that are all null, and startSimilarStream then returns at the
         * null similar id.
         */
        private fun handleStartEvent(params: SSEStartEvent?) {
            ALog.e("question_stream_presenter", "触发getStream")
            val sseParams = QuestionSSEParams(
                detectionId = params?.detectionId,
                pieceId = params?.pieceId,
                resultId = params?.resultId,
                similarId = params?.similarId
            )
            presenter.startSimilarStream(sseParams)
        }
    }
}
