/*
 * Holds eight optional per-feature integer limits, which Gson maps from snake_case JSON keys onto
 * camelCase properties.
 */
package hippo.api.turing.user_register.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property defaults to null, so Kotlin also generates a no-argument constructor. A key
 * missing from the JSON then stays null rather than becoming 0, and callers must treat null and
 * zero as different cases.
 */
data class LimitConf(
        @SerializedName(value = "pic_search_rec_click")
        var picSearchRecClick: Int? = null,
        @SerializedName(value = "chat_rec_click")
        var chatRecClick: Int? = null,
        @SerializedName(value = "essay_correct")
        var essayCorrect: Int? = null,
        @SerializedName(value = "interest_read")
        var interestRead: Int? = null,
        @SerializedName(value = "knowledge_qa")
        var knowledgeQa: Int? = null,
        @SerializedName(value = "spoken_english")
        var spokenEnglish: Int? = null,
        @SerializedName(value = "writing_photo")
        var writingPhoto: Int? = null,
        @SerializedName(value = "pic_translate")
        var picTranslate: Int? = null
) : Serializable
