/*
 * Wraps one optional error reason string, read and written by Gson as error_reason.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ErrorReasonContent(
    @SerializedName("error_reason")
    var errorReason: String? = null
): Serializable
