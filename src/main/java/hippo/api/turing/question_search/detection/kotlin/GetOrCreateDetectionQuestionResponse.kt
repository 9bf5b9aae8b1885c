/*
 * Carries the outcome of a get-or-create detection call as a Serializable data class whose fields
 * Gson maps to snake_case JSON keys.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.api.turing.question_search.question.kotlin.ResultPageConfig
import java.io.Serializable

/**
 * Detection info, result-page config, deep-think display type and status info must be passed;
 * question search, question correct, audit status and render engine default to null in the
 * constructor.
 */
data class GetOrCreateDetectionQuestionResponse(
    @SerializedName("detection_info")
    var detectionInfo: DetectionInfo,
    @SerializedName("question_search")
    var questionSearch: QuestionSearchDetection? = null,
    @SerializedName("question_correct")
    var questionCorrect: QuestionCorrectDetection? = null,
    @SerializedName("tcc_config")
    var tccConfig: ResultPageConfig,
    @SerializedName("audit_status")
    var auditStatus: AuditStatus? = null,
    @SerializedName("render_engine_type")
    var renderEngineType: RenderEngine? = null,
    @SerializedName("deep_think_display_type")
    var deepThinkDisplayType: DeepThinkDisplayType,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
