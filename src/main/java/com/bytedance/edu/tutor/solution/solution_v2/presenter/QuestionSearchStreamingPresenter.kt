/*
 * Streams question-search results over server-sent events and retries dropped streams. startStream
 * launches one request per result id in the lifecycle scope and records its job and params, and
 * the job's completion handler decides whether to call retry. retry waits a configured interval up
 * to a configured maximum, then switches to the failure path. Observers registered in onInit feed
 * piece events, start events and resume events into the same startStream/retry path. Streamed text
 * goes to the typewriter dispatcher through createAndUpdateStreamTask. The maps keyed by result id
 * are shared with the collector classes through internal visibility.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil.withApiCall
import com.bytedance.edu.tutor.im.business.qaChat.EntranceOptions
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import com.bytedance.edu.tutor.json.merge
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.edu.tutor.solution.entity.isSimilarQuestion
import com.bytedance.edu.tutor.solution.entity.isWrongQuestion
import com.bytedance.edu.tutor.solution.flattenJson
import com.bytedance.edu.tutor.solution.similar.viewmodel.SimilarViewModel
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseQuestionEvent
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SSEErrorEvent
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingVM
import com.bytedance.edu.tutor.solution.c.LoadingTimeTracker
import com.bytedance.edu.tutor.solution.wrongquestion.viewmodel.WrongQuestionVM
import com.bytedance.edu.tutor.stream.CommonStreamCache
import com.bytedance.edu.tutor.stream.StreamStatus
import com.bytedance.edu.tutor.stream.StreamTaskBuilder
import com.bytedance.edu.tutor.stream.StreamType
import com.bytedance.edu.tutor.stream.TypeNextConfig
import com.bytedance.edu.tutor.stream.TypeNextMode
import com.bytedance.edu.tutor.stream.TypeWriterDispatcher
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.news.common.service.manager.lookup.a_2
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.guix.settings.StreamingConfigSettingsData
import com.edu.tutor.guix.settings.TutorStreamingSettings
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.GetQuestionPieceResultResponse
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import org.json.JSONObject

class QuestionSearchStreamingPresenter(mContext: ModuleHost) : BasePresenter(mContext) {

    private val module = mContext
    /**
     * LazyThreadSafetyMode.NONE adds no locking, so the first access to each of these view models
     * is expected on a single thread.
     */
    private val baseViewModel: BaseSolutionVM by lazy(LazyThreadSafetyMode.NONE) { ViewModelLazyInit(this).getViewModel() as BaseSolutionVM }
    private val similarViewModel: SimilarViewModel by lazy(LazyThreadSafetyMode.NONE) { SimilarViewModelProvider(this).createSimilarViewModel() }
    private val streamingViewModel: StreamingVM by lazy(LazyThreadSafetyMode.NONE) { StreamingViewModelProvider(this).createStreamingViewModel() }
    internal val wrongQuestionViewModel: WrongQuestionVM by lazy(LazyThreadSafetyMode.NONE) { WrongQuestionViewModelProvider(this).createWrongQuestionViewModel() }

    /**
     * Holds the running request job per result id. Completion removes an entry only while it still
     * maps to that same job, so a newer job stored by a restart for the same id is not dropped.
     */
    internal val streamJobs = ConcurrentHashMap<Long, Job>()
    /**
     * Holds the last params per result id. They are kept after the stream ends so pieceEventFlow
     * can look them up and retry.
     */
    internal val sseParams = ConcurrentHashMap<Long, QuestionSSEParams>()

    /**
     * Falls back to default settings data when none is configured.
     */
    private val streamingConfig = SettingsManager.obtain(TutorStreamingSettings::class.java).settingsData ?: StreamingConfigSettingsData()
    private val solutionSettings = SettingsManager.obtain(TutorSolutionSettings::class.java).settingsData//后台配置
    /**
     * Each flush flag is false when the experiment service cannot be resolved.
     */
    private val fastStreamFlush = a_2.a(FeatureLibraService::class)?.isFastStreamFlushStrategy() ?: false//快速打字机最终flush
    private val deepStreamFlush = a_2.a(FeatureLibraService::class)?.isDeepStreamFlushStrategy() ?: false//深度思考的打字机最终flush

    /**
     * Entries are added in startStream and walked in onDestroy to recycle typewriter tasks.
     */
    private val pendingResultIds = mutableSetOf<String>()//未结束的 打字机id列表
    /**
     * Reading baseViewModel here runs its lazy initializer while the presenter is being
     * constructed.
     */
    val streamTracker = LoadingTimeTracker(mContext.getContext(), baseViewModel)

    val taskSuffixes = mutableListOf<Long>()

    /**
     * The JvmName sets the JVM method name of this public accessor to the lazily created view
     * model.
     */
    @JvmName("baseViewModelOfPresenter")
    fun getBaseViewModel(): BaseSolutionVM = baseViewModel

    @JvmName("streamingViewModelOfPresenter")
    fun getStreamingViewModel(): StreamingVM = streamingViewModel

    /** The page's common track params of the current result, sent with the deep-thought page events. */
    fun getTrackParams(): JSONObject = JSONObject().also { baseViewModel.fillTrackParams(it) }

    companion object {
        private const val TAG = "question_stream_presenter"
    }

    override fun onInit() {
        initObservers()
    }

    override fun onDestroy() {
        for (resultId in pendingResultIds) {
            a_2.a(TypeWriterDispatcher::class)?.recyclerTask(resultId, true)
        }
    }

    private fun initObservers() {
        // Each piece result starts a new tracker session from the current time. For the first
        // piece's first non-reasoning result, it reports the answer as loaded. It reports the
        // analysis as loaded only when that result's analysis status is already END.
        baseViewModel.pieceResultLiveData.observe(lifecycleOwner()) {
            streamTracker.setSessionId(System.currentTimeMillis())
            val pieceData = baseViewModel.questionPieceList.firstOrNull() ?: return@observe
            pieceData.searchResults?.firstOrNull { it.reasoningType == ReasoningType.ReasoningTypeOFF }?.let {
                streamTracker.reportAnswerLoaded(pieceData.pieceId, it.resultId)
                if (baseViewModel.analysisStreamingStatus[it.resultId] != StreamingStatus.END.value)
                    return@observe
                streamTracker.reportAnalysisLoaded(pieceData.pieceId, it.resultId)
            }
        }

        // collect() with no action just consumes the toast flow for as long as the scope lives.
        lifecycleOwner().lifecycleScope.safeLaunch {
            baseViewModel.showToastFlow.collect()
        }
        lifecycleOwner().lifecycleScope.safeLaunch {
            streamingViewModel.startEventFlow.collect(StartEventCollector(this@QuestionSearchStreamingPresenter))
        }
        // A piece event carries a key that resultPieceMap turns into a result id. A missing key,
        // mapping or stored params skips the event; otherwise the stored params are retried.
        lifecycleOwner().lifecycleScope.safeLaunch {
            baseViewModel.pieceEventFlow.collect {
                val resultIdPos = it ?: return@collect
                val resultId = baseViewModel.resultPieceMap[resultIdPos] ?: return@collect
                val params = sseParams[resultId] ?: return@collect
                retry(params)
            }
        }
        lifecycleOwner().lifecycleScope.safeLaunch {
            baseViewModel.questionResultResumeFlow.filterNotNull().collect(ResumeResultCollector(this@QuestionSearchStreamingPresenter))
        }
    }

    fun startStream(params: QuestionSSEParams) {
        // Returns without starting anything if detectionId, pieceId or resultId is null.
        val detectionId = params.detectionId ?: return
        val pieceId = params.pieceId ?: return
        val resultId = params.resultId ?: return
        val similarId = params.similarId

        // Params are stored before the launch so the completion handler and later retries share
        // and mutate the same object.
        sseParams[resultId] = params
        pendingResultIds.add(resultId.toString())
        // Only with typing v2 is an older job for this id cancelled. Otherwise it keeps running
        // while the map entry is overwritten by the new job.
        if (baseViewModel.isTypingV2Enabled()) {
            streamJobs[resultId]?.cancel()
        }

        val job = lifecycleOwner().lifecycleScope.safeLaunch {
            val scope = this
            withApiCall(scope, streamingViewModel.requestQuestionStream(this@QuestionSearchStreamingPresenter, scope, detectionId, pieceId, resultId, params, similarId))
        }
        streamJobs[resultId] = job

        // Runs on normal end, failure and cancellation alike. Every end is logged and reported as
        // a disconnect and re-enables retry.
        job.invokeOnCompletion {
            streamJobs.remove(resultId, job)
            ALog.e(TAG, "sse disconnect, detectionId:$detectionId, pieceId:$pieceId,resultId:$resultId")
            reportSseEvent(resultId, SSeEventType.DISCONNECT)
            params.canRetry = true

            // Non-positive result ids never retry automatically.
            if (resultId <= 0)
                return@invokeOnCompletion

            // Automatic retry from here happens only when retryTime is 0. Example: the first
            // stream drops, retry raises retryTime to 1 and restarts. When that stream ends,
            // isRetrying is true, so no further retry starts from this handler.
            val isRetrying = params.retryTime > 0//重试中
            // Cancellation, including the cancel in startStream, and a piece under correction also
            // suppress the retry.
            if (it is CancellationException || baseViewModel.isPieceCorrecting(pieceId) || isRetrying) {
                return@invokeOnCompletion
            }

            lifecycleOwner().lifecycleScope.safeLaunch {
                retry(params)
            }
        }
    }

    //深度思考流doneEvent
    suspend fun notifyDeepThinkDone(pieceId: Long?, resultId: Long, detectionId: Long?) {
        // Uses the last search result of the piece whose resultId matches. Only reasoning-ON
        // results pass.
        val type = baseViewModel.getQuestionPiece(pieceId)?.searchResults?.findLast { pr -> pr.resultId == resultId }?.reasoningType
        // handledPieceIds is keyed by result id here, so the done event is emitted at most once
        // per result.
        if (type != ReasoningType.ReasoningTypeON || baseViewModel.handledPieceIds.contains(resultId))
            return
        ALog.e(TAG, "深度思考流完通知,pieceId:$pieceId,resultId:$resultId")
        baseViewModel.handledPieceIds.add(resultId)
        baseViewModel.questionEventFlow.emit(BaseQuestionEvent(detectionId, pieceId, resultId))
    }

    suspend fun retry(params: QuestionSSEParams) {
        // canRetry is set back to true when a stream job completes.
        if (!params.canRetry)
            return

        // The count is raised before the limit check. With the default maximum of 3, calls one to
        // three restart the stream and the fourth takes the failure branch.
        params.retryTime++

        ALog.e(TAG, "retry次数:${params.retryTime},pieceId:${params.pieceId},resultId:${params.resultId}")
        val maxRetryTime = solutionSettings?.sseRetryMaxTime ?: 3
        if (params.retryTime > maxRetryTime) {//最大重试次数 进入答案失败流程
            val status = baseViewModel.analysisStreamingStatus[params.resultId]
            // If the analysis has already reached END, the limit is only reported and no error is
            // raised.
            if (status != null && status == StreamingStatus.END.value) {
                reportSseEvent(params.resultId, SSeEventType.OVER_LIMIT)
                return
            }
            streamingViewModel.errorEventFlow.emit(SSEErrorEvent(params.detectionId, params.pieceId, params.resultId, true))
            a_2.a(TypeWriterDispatcher::class)?.let {
                // The task id is built the same way as in createStreamTask, so this finishes the
                // typing task that stream was feeding.
                it.manualFinishTypeTask(taskId = params.resultId.toString() + baseViewModel.sessionId)
            }
            reportSseEvent(params.resultId, SSeEventType.OVER_LIMIT)
        } else {
			ALog.e(TAG, "retry start,pieceId:${params.pieceId},resultId:${params.resultId}")
			val retryInterval = solutionSettings?.sseRetryInterval ?: 3000L//3s
            delay(retryInterval)

            reportSseEvent(params.resultId, SSeEventType.RETRY)
            // Restarts with the same params object, so retryTime keeps accumulating across
            // attempts.
            startStream(params)
        }
    }

    suspend fun createStreamTask(resultId: Long, type: StreamType, reasoningType: ReasoningType?, text: String?, status: StreamStatus, info: String?, typingScene: TypingScene) {
        // The task id is the result id's digits followed by sessionId; for result 42 it starts
        // with "42".
        createAndUpdateStreamTask(resultId.toString() + baseViewModel.sessionId, resultId, type, reasoningType, text, status, info, typingScene = typingScene)
    }

    suspend fun createAndUpdateStreamTask(taskId: String, resultId: Long, type: StreamType, reasoningType: ReasoningType?, text: String?, status: StreamStatus, info: String?, noFlush: Boolean = false, typingScene: TypingScene = TypingScene.ANALYSIS) {
        // Without a dispatcher service the update is dropped.
        val dispatcher = a_2.a(TypeWriterDispatcher::class) ?: return
        // The task is built only on the first call for a task id; later calls just update it.
        if (!dispatcher.contains(taskId)) {
            ALog.e(TAG, "createAndUpdateStreamTask, taskID:$taskId, isDeepStreamFlushStrategy:$deepStreamFlush, isFastStreamFlushStrategy:$fastStreamFlush")
            // FLUSH_END needs the global flushEnable, the matching experiment flag (deep for
            // reasoning ON, fast otherwise) and noFlush false. Any other combination types with
            // PLUS_ONE.
            val isFlushEnable = streamingConfig.flushEnable && if (reasoningType == ReasoningType.ReasoningTypeON) deepStreamFlush else fastStreamFlush
            val builder = StreamTaskBuilder(taskId)
                .withCacheChunkSize(10)
                .withTypeNextConfig(config = TypeNextConfig(if (isFlushEnable && !noFlush) TypeNextMode.FLUSH_END else TypeNextMode.PLUS_ONE))

            //场景值
            val params = JSONObject()
            // Similar-question pages take the similar view model's common params; other pages take
            // the page track params for this result.
            if (baseViewModel.detectionType.isSimilarQuestion()) {
                params.merge(JSONObject(similarViewModel.commonParams(baseViewModel.hasBeenBackground)))
            } else {
                baseViewModel.fillTrackParams(params, resultId = resultId)
            }
            params.put("typing_scene", typingScene.value)
            builder.withTrackerParams(flattenJson(params))
            (a_2.a(CommonStreamCache::class)?.cache2StreamTask(taskId, builder) ?: builder.build()).let { dispatcher.appendNewStreamTask(it) }
        }
        // Null text and info are passed as empty strings.
        dispatcher.updateStreamTask(taskId, type, text ?: "", status, info ?: "")
    }

    suspend fun emitQaEntrance(pieceId: Long?, resultId: Long?, response: GetQuestionPieceResultResponse?) {
        // Nothing is emitted when either id is null, for wrong-question detection, or when the
        // result uses the v2 result page.
        if (pieceId == null || resultId == null || baseViewModel.detectionType?.isWrongQuestion() == true || baseViewModel.getSearchResult(pieceId, resultId)?.isResultPageV2 == true) return
        // Title and jump schema come from the live tutor action bar when it is present, otherwise
        // from the guide QA entrance content.
        val subTitle = if (response?.content?.actionBarContent?.liveTutorActionBarContent != null) response.content?.actionBarContent?.liveTutorActionBarContent?.title else response?.content?.guideQaEntranceContent?.guideQaEntranceContent?.optCont
        val jumpScheme = if (response?.content?.actionBarContent?.liveTutorActionBarContent != null) response.content?.actionBarContent?.liveTutorActionBarContent?.jumpSchema else response?.content?.guideQaEntranceContent?.guideQaEntranceContent?.jumpSchema
        baseViewModel.entranceFlow.emit(
            EntranceOptions(
                key = resultId.toString(),
                pieceId = pieceId,
                strategy = EntranceStrategy.SteadyEntry,
                isVisible = !subTitle.isNullOrEmpty(),
                subTitle = subTitle ?: "",
                jumpScheme = jumpScheme
            )
        )
    }

    fun reportSseEvent(resultId: Long?, type: SSeEventType) {
        // A null result id sends no event.
        if (resultId == null)
            return
        SceneTraceManager.reportEvent(event = "question_result_sse_event", params = mapOf("result_id" to resultId, "type" to type.key))
    }

}
