/*
 * Carries an optional support flag and description, which Gson maps from the is_support and desc
 * JSON keys.
 */
package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubjectExtraInfo(
  @SerializedName("is_support")
  var isSupport: Boolean? = null,
  @SerializedName("desc")
  var desc: String? = null
): Serializable
