package com.bytedance.edu.tutor.solution.stage

import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece

/**
 * When each question piece's chat stage started, kept per piece id (a missing piece counts as
 * one key of its own); dump writes the stored times to the log.
 */
class StageEventStore {
    private val startTimes = LinkedHashMap<Long?, Long>()

    fun getStartTime(piece: QuestionPiece?): Long? = startTimes[piece?.pieceId]

    fun putStartTime(piece: QuestionPiece?, time: Long) {
        startTimes[piece?.pieceId] = time
    }

    fun dump() {
        startTimes.forEach { (pieceId, time) -> ALog.i("StageEventStore", "piece $pieceId stage start $time") }
    }
}
