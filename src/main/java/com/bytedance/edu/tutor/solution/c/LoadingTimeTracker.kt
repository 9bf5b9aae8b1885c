/*
 * Measures how long parts of the question and analysis page take to load and reports each
 * measurement once per result id. markRequestStart and markDeepThinkStart record start times. The
 * report methods silently do nothing until their matching start exists, and they also ignore null
 * ids. Each *Reported map serves as a once-only guard and holds the time of the first report.
 * recordStreamDuration stores the stream length; the analysis report uses it to choose between
 * stream and segment loading, and isFlowOver checks for it.
 */
package com.bytedance.edu.tutor.solution.c

import android.content.Context
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.solution.solution_v2.presenter.LoadingStage
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LoadingStyle
import com.ss.android.agilelogger.ALog
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * 管理题目/解析页各部分加载耗时埋点。
 */
class LoadingTimeTracker(
    private val context: Context,
    private val vm: BaseSolutionVM
) {
    /**
     * Milliseconds from request start to stream end, keyed by result id; only the first recorded
     * value is kept.
     */
    private val streamDurations = ConcurrentHashMap<Long?, Long>()
    private val firstWordReported = ConcurrentHashMap<Long, Long>()
    private val analysisReported = ConcurrentHashMap<Long, Long>()
    private val recommendReported = ConcurrentHashMap<Long, Long>()
    private val deepThinkReported = ConcurrentHashMap<Long, Long>()
    private val answerReported = ConcurrentHashMap<Long, Long>()

    /**
     * Read with questionId by reportEnterDeepThinkFirstWord and reportDeepThinkLoaded, so starts
     * must be marked under the id those calls pass as questionId.
     */
    private val deepThinkStartTimes = ConcurrentHashMap<Long, Long>()
    private var sessionId: Long? = null
    private val requestStartTimes = ConcurrentHashMap<Long?, Long>()
    private val spareTimesL = ConcurrentHashMap<Long?, Long>()
    private val spareTimesM = ConcurrentHashMap<Long?, Long>()
    private val spareTimesN = ConcurrentHashMap<Long, Long>()

    fun setSessionId(sessionId: Long) {
        this.sessionId = sessionId
    }

    fun markRequestStart(resultId: Long?) {
        if (resultId == null) return
        requestStartTimes[resultId] = System.currentTimeMillis()
    }

    fun recordStreamDuration(questionId: Long?, resultId: Long?) {
        if (questionId == null || resultId == null) return
        // Without a prior markRequestStart for this result, nothing is recorded.
        val start = requestStartTimes[resultId] ?: return
        if (streamDurations[resultId] == null) {
            // Computed from the request start, e.g. start at 1000 ms and stream end at 1800 ms
            // stores 800.
            streamDurations[resultId] = System.currentTimeMillis() - start
        }
    }

    fun reportEnterDeepThinkFirstWord(questionId: Long?, resultId: Long?) {
        if (questionId == null || resultId == null) return
        val start = deepThinkStartTimes[questionId] ?: return
        // The guard is set before the event is sent, so repeated calls for the same result report
        // only once.
        if (firstWordReported[resultId] == null) {
            firstWordReported[resultId] = System.currentTimeMillis()
            val data = JSONObject().apply {
                put(
                    "enter_deep_think_first_word_duration",
                    System.currentTimeMillis() - start
                )
            }
            TutorEventTracker.trackEvent(
                context = context,
                event = "enter_deep_think_first_word",
                params = data
            )
        }
    }

    fun reportAnswerLoaded(questionId: Long?, resultId: Long?) {
        if (questionId == null || resultId == null) return
        val start = requestStartTimes[resultId] ?: return
        if (answerReported[resultId] == null) {
            answerReported[resultId] = System.currentTimeMillis()
            vm.trackLoading(
                context = context,
                stage = LoadingStage.ANSWER_LOAD,
                loadingResult = "success",
                resultId = resultId,
                loadingTime = System.currentTimeMillis() - start,
                pieceId = questionId
            )
        }
    }

    fun reportAnalysisLoaded(questionId: Long?, resultId: Long?) {
        if (questionId == null || resultId == null) return
        val start = requestStartTimes[resultId] ?: return
        val streamDuration = streamDurations[resultId]
        ALog.e("LoadingTimeTracker", "reportStreamEndTime: $streamDuration")
        // A missing stream duration means the stream never ended through recordStreamDuration, so
        // segment loading is reported; otherwise stream loading is reported along with that
        // duration.
        val loadingStyle =
            if (streamDuration == null) LoadingStyle.SEGMENT_LOADING else LoadingStyle.STREAM_LOADING
        if (analysisReported[resultId] == null) {
            analysisReported[resultId] = System.currentTimeMillis()
            vm.trackLoading(
                context = context,
                stage = LoadingStage.ANALYSIS_LOAD,
                loadingResult = "success",
                resultId = resultId,
                loadingTime = System.currentTimeMillis() - start,
                pieceId = questionId,
                style = loadingStyle,
                responseTime = streamDuration
            )
        }
    }

    fun reportRecommendLoaded(questionId: Long?, resultId: Long?) {
        if (questionId == null || resultId == null) return
        val start = requestStartTimes[resultId] ?: return
        if (recommendReported[resultId] == null) {
            recommendReported[resultId] = System.currentTimeMillis()
            vm.trackLoading(
                context = context,
                stage = LoadingStage.RECOMMEND_LOAD,
                loadingResult = "success",
                resultId = resultId,
                loadingTime = System.currentTimeMillis() - start,
                pieceId = questionId
            )
        }
    }

    fun reportDeepThinkLoaded(questionId: Long?, resultId: Long?) {
        if (questionId == null || resultId == null) return
        val start = deepThinkStartTimes[questionId] ?: return
        if (deepThinkReported[resultId] == null) {
            deepThinkReported[resultId] = System.currentTimeMillis()
            vm.trackLoading(
                context = context,
                stage = LoadingStage.DEEP_THINK_LOAD,
                loadingResult = "success",
                resultId = resultId,
                loadingTime = System.currentTimeMillis() - start,
                pieceId = questionId
            )
        }
    }

    /**
     * The key must be non-null, because ConcurrentHashMap throws on a null key lookup; the same
     * holds for getDeepThinkStart.
     */
    fun hasDeepThinkReported(resultId: Long?): Boolean = deepThinkReported[resultId] != null

    fun getDeepThinkStart(resultId: Long?): Long? = deepThinkStartTimes[resultId]

    /**
     * Ignores null, and a repeated call overwrites the earlier start time.
     */
    fun markDeepThinkStart(resultId: Long?) {
        if (resultId == null) return
        deepThinkStartTimes[resultId] = System.currentTimeMillis()
    }

    /** Whether the stream of this result has ended (its duration is recorded at the end). */
    fun isFlowOver(resultId: Long?): Boolean = resultId != null && streamDurations.containsKey(resultId)
}
