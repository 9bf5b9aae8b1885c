/*
 * Pairs the translated text with a StatusInfo in the reply to a picture translation request.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Both fields are declared non-null, but Gson can still leave one null if its key is missing.
 */
data class VlmPicTranslateResponse(
        @SerializedName("translate_content") var translateContent: String,
        @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
