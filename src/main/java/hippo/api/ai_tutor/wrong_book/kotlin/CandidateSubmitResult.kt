/*
 * Pairs a uniq_key string with a success flag; the constructor requires both, and each maps to a
 * JSON key of the same name.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Suppress("unused", "ENUM_CLASS_IN_EXTERNAL_DECLARATION_WARNING", "NESTED_CLASS_IN_EXTERNAL_INTERFACE_WARNING")
data class CandidateSubmitResult(
    @SerializedName("uniq_key")
    var uniqKey: String,
    @SerializedName("success")
    var success: Boolean
) : Serializable
