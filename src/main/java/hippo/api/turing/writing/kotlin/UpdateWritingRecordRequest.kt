/*
 * Request body for updating a writing record. Gson maps each property to its snake_case JSON key,
 * and every field is nullable with a null default, so any of them may be left unset.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The word limit nests as a WordLimit object under word_limit, and finishQuesInput is a nullable
 * Boolean, so unset is kept apart from false.
 */
data class UpdateWritingRecordRequest(
        @SerializedName("writing_record_id")
        var writingRecordId: Long? = null,
        @SerializedName("theme")
        var theme: String? = null,
        @SerializedName("style")
        var style: String? = null,
        @SerializedName("word_limit")
        var wordLimit: WordLimit? = null,
        @SerializedName("finish_ques_input")
        var finishQuesInput: Boolean? = null

) : Serializable
