package com.bytedance.edu.tutor.solution.tracker

import com.bytedance.edu.tutor.solution.LoadingStage
import org.json.JSONObject

/**
 * The question pages' event reporting: fills an event's search parameters (button type, piece and
 * result) and reports how long a loading stage took.
 */
interface QuestionLoadTracker {
    fun reportSearchParams(
        eventParams: JSONObject,
        buttonType: String? = null,
        pieceId: Long? = null,
        resultId: Long? = null)

    fun reportLoading(
        stage: LoadingStage,
        loadingResult: String,
        pieceId: Long? = null,
        loadingTime: Long? = null,
        characterNum: Int? = null)
}
