/*
 * Guidance settings that Gson maps from snake_case JSON keys. All six fields are non-null and have
 * no defaults, so each must be passed to the constructor. Count, level and interval are Long,
 * while module, text and version are String.
 */
package hippo.api.turing.user_frame.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GuidanceConfig(
  @SerializedName("guide_cnt")
  var guideCnt: Long,
  @SerializedName("guide_level")
  var guideLevel: Long,
  @SerializedName("guide_module")
  var guideModule: String,
  @SerializedName("guide_text")
  var guideText: String,
  @SerializedName("interval_seconds")
  var intervalSeconds: Long,
  @SerializedName("guide_version")
  var guideVersion: String,
) : Serializable
