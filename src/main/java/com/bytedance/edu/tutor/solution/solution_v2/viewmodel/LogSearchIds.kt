/*
 * Sends camera metrics for one detection response. It takes the piece ids from the question-search
 * pieces, or from the correction pieces when search is null, and records them as "search_id". It
 * then sends the metrics. As a () -> Unit, an instance can be passed wherever a plain callback is
 * expected.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import com.bytedance.edu.tutor.camera.metrics.CameraMetricsManager
import com.bytedance.edu.tutor.solution.loading.ServiceErrorType
import hippo.api.turing.question_search.detection.kotlin.GetOrCreateDetectionQuestionResponse

class LogSearchIds(
    private val response: GetOrCreateDetectionQuestionResponse,
    private val vm: BaseSolutionVM,
) : () -> Unit {
    override fun invoke() {
        logSearchIds()
    }

    fun logSearchIds() {
        val questionSearch = response.questionSearch
        val searchPieces =
            questionSearch?.searchPieces ?: response.questionCorrect?.searchPieces
        // Null or empty pieces skip everything, including the report call, so nothing is sent for
        // such responses.
        if (!searchPieces.isNullOrEmpty()) {
            CameraMetricsManager.addMetric("search_id",
                searchPieces.map {
                    it.pieceId
                })
            // The extra flag is added only when the view model maps the status code to
            // ErrorNotSolving, and before reporting so it goes out in the same batch.
            if (vm.getServiceErrorType(response.statusInfo?.statusCode) == ServiceErrorType.ErrorNotSolving) {
                CameraMetricsManager.addMetric("has_no_question", "1")
            }
            CameraMetricsManager.reportCameraMetrics()

        }
    }
}
