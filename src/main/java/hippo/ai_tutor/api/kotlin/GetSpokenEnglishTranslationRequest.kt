package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The English text of a practice message to translate.
 */
data class GetSpokenEnglishTranslationRequest(
    @SerializedName("content")
    var content: String?
) : Serializable
