/*
 * Describes the settings for a new writing record, each sent under a snake_case JSON key.
 */
package hippo.api.turing.writing.kotlin

import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so CreateWritingRecordRequest() is a valid
 * empty request. Callers can set only the fields they need through the var properties.
 */
data class CreateWritingRecordRequest(
    @SerializedName("subject") var subject: Subject? = null,
    @SerializedName("theme") var theme: String? = null,
    @SerializedName("style") var style: String? = null,
    @SerializedName("word_limit") var wordLimit: WordLimit? = null,
    @SerializedName("grade") var grade: Grade? = null,
) : Serializable
