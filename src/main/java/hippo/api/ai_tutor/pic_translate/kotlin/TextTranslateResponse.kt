/*
 * Holds a list of per-text translation results together with a status record, each bound to its
 * JSON key through Gson.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TextTranslateResponse(
    @SerializedName("result")
    var result: List<TextTranslateResult>,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
): Serializable
