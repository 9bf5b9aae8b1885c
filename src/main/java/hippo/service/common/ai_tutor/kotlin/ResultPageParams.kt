/*
 * Bundles the detection, search and resource ids, each nullable and defaulting to null, so callers
 * may set any subset.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ResultPageParams(
  @SerializedName("detection_id") var detectionId: Long? = null,
  @SerializedName("search_id") var searchId: Long? = null,
  @SerializedName("res_id") var resId: Long? = null
) : Serializable
