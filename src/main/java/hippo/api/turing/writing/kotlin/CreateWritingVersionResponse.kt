/*
 * Carries the reply to creating a writing version; Gson binds each property to the snake_case JSON
 * key in its annotation.
 */
package hippo.api.turing.writing.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only statusInfo has no default, so direct construction must pass it; Java serialization also
 * needs each non-null nested value to be Serializable.
 */
data class CreateWritingVersionResponse(
    @SerializedName("writing_version_id")var writingVersionId: Long? = null,
    @SerializedName("version")            var version: Int? = null,
    @SerializedName("title")              var title: String? = null,
    @SerializedName("content")            var content: String? = null,
    @SerializedName("focus_sentence")     var focusSentence: List<String>? = null,
    @SerializedName("inspiration")        var inspiration: String? = null,
    @SerializedName("chinese")            var chinese: ChineseVersion? = null,
    @SerializedName("english")            var english: EnglishVersion? = null,
    @SerializedName("status_info")        var statusInfo: StatusInfo
): Serializable
