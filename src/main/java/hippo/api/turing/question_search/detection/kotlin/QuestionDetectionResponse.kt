/*
 * Gson-mapped reply to a question detection request, echoing the trace id with an optional RPC
 * code, elapsed time, question boxes and question images as strings.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.ocr.base.kotlin.RpcErrorCode
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

/**
 * Boxes and images are lists of inner lists; apart from traceId, only statusInfo is non-nullable
 * with no default, and its key stays snake_case among PascalCase keys.
 */
data class QuestionDetectionResponse (
    @SerializedName("TraceId")
    var traceId: String,

    @SerializedName("RpcCode")
    var rpcCode: RpcErrorCode? = null,

    @SerializedName("ElapsedTime")
    var elapsedTime: Int? = null,

    @SerializedName("QuestionBoxes")
    var questionBoxes: List<List<QuestionPoly>>? = null,

    @SerializedName("QuestionImages")
    var questionImages: List<List<String>>? = null,

    @SerializedName("status_info")
    var statusInfo: StatusInfo
)
