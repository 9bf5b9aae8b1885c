/*
 * Request body carrying a list of temporary unique key strings under the JSON key
 * "temp_unique_keys".
 */
package hippo.api.turing.question_search.question.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UploadImageRequest (
    @SerializedName(value = "temp_unique_keys")
    var tempUniqueKeys: List<String>,
) : Serializable
