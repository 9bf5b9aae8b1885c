/*
 * Wraps a scene number with two optional report payloads, one for an uncompressed detection image
 * and one for search images; Gson maps each field by its annotated key, and all default to null.
 */
package hippo.api.ai_tutor.strategy.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReportStrategyMetricsRequest (
    @SerializedName("scene")
    var scene: Int? = null,
    @SerializedName("report_question_detection_uncompressed_image")
    var reportQuestionDetectionUncompressedImage: ReportQuestionDetectionUncompressedImage? = null,
    @SerializedName("report_question_search_image")
    var reportQuestionSearchImage: ReportQuestionSearchImage? = null,
): Serializable
