/*
 * Holds the parameters of a question detection request as a data class whose JSON keys come from
 * the SerializedName annotations, not the property names. Only traceId and imageDatas must be
 * given, and every other field defaults to null.
 */
package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.bytedance.ocr.base.kotlin.ImageReqData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Fields are var, so callers can fill them in after construction. Java serialization succeeds only
 * if every non-null field value is also Serializable.
 */
@Suppress("unused")
data class QuestionDetectionRequest(
    @SerializedName("TraceId")
    var traceId: String,
    @SerializedName("ImageDatas")
    var imageDatas: List<ImageReqData>,
    @SerializedName("ReturnQuestionImages")
    var returnQuestionImages: Boolean? = null,
    @SerializedName("ImageOrientations")
    var imageOrientations: List<Orientation>? = null,
    @SerializedName("detection_type")
    var detectionType: Int? = null,
    @SerializedName("ProcessTypes")
    var processTypes: List<ProcessType>? = null,
    @SerializedName("business_type")
    var businessType: BusinessType? = null,
    @SerializedName("scene_type")
    var sceneType: SceneType? = null,
    @SerializedName("intent_recognition_param")
    var intentRecognitionParam: IntentRecognitionParam? = null,
    @SerializedName("grace_strategy_track")
    var graceStrategyTrack: GraceStrategyTrackBeforeAlgorithmDetection? = null
) : Serializable
