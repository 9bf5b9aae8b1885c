/*
 * Pairs optional loading text with an Int loading_type; both default to null, so absent values
 * stay unset.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LoadingContent(@SerializedName("text")
                          var text: String? = null,
                          @SerializedName("loading_type")
                          var loadingType: Int? = null) : Serializable
