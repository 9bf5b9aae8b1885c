/*
 * Wraps a single content string, left null when no content is given.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Loading(@SerializedName("content")
                   var content: String? = null) : Serializable
