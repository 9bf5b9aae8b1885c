/*
 * Gson-mapped request asking for question detection on a list of images, tagged with a trace id.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.ocr.base.kotlin.ImageReqData
import com.google.gson.annotations.SerializedName

/**
 * Keys are PascalCase, unlike the snake_case history types; returnQuestionImages is optional and
 * defaults to null.
 */
data class QuestionDetectionRequest (
    @SerializedName("TraceId")
    var traceId: String,

    @SerializedName("ImageDatas")
    var imageDatas: List<ImageReqData>,

    @SerializedName("ReturnQuestionImages")
    var returnQuestionImages: Boolean? = null
)
