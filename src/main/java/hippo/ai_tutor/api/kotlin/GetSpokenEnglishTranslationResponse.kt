package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The translation of the requested text, in result.
 */
data class GetSpokenEnglishTranslationResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
    @SerializedName("result")
    var result: String? = null
) : Serializable
