package com.bytedance.edu.tutor.solution.cache

import com.bytedance.edu.tutor.utils.AppLogger
import java.util.concurrent.ConcurrentHashMap

/**
 * The times of a correction page's loading stages, per conversation: when its question was first
 * shown, and when its answer, its analysis and its recommended questions arrived. Each stage's
 * time is measured from the show time.
 */
class SolutionResultCache {
    private val showTimes = ConcurrentHashMap<Long, Long>()
    private val answerTimes = ConcurrentHashMap<Long, Long>()
    private val analysisTimes = ConcurrentHashMap<Long, Long>()
    private val shownTimes = ConcurrentHashMap<Long, Long>()

    fun getShowTime(conversationId: Long): Long? = showTimes[conversationId]

    fun putShowTime(conversationId: Long, time: Long) {
        showTimes[conversationId] = time
    }

    fun getAnswerTime(conversationId: Long): Long? = answerTimes[conversationId]

    fun setAnswerTime(conversationId: Long, time: Long) {
        answerTimes[conversationId] = time
    }

    fun getAnalysisTime(conversationId: Long): Long? = analysisTimes[conversationId]

    fun setAnalysisTime(conversationId: Long, time: Long) {
        analysisTimes[conversationId] = time
    }

    /** When the conversation's recommended questions were reported. */
    fun getShownTime(conversationId: Long): Long? = shownTimes[conversationId]

    fun setShownTime(conversationId: Long, time: Long) {
        shownTimes[conversationId] = time
    }

    fun dumpDebugInfo() {
        AppLogger.d("SolutionResultCache show=$showTimes answer=$answerTimes analysis=$analysisTimes recommend=$shownTimes")
    }
}
