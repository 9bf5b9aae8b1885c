/*
 * Title and content text pair; both are nullable and stay null when absent from JSON.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChineseOutline(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("content")
    var content: String? = null
) : Serializable
