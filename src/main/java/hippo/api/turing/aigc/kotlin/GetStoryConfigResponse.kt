/*
 * Bundles a story with lists of nicknames, genders, skills and images, a count and status info,
 * mapped from snake_case JSON keys by Gson.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.model.kotlin.GenderEnum
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property defaults to null, so an absent key yields null rather than an empty list.
 */
data class GetStoryConfigResponse(
  @SerializedName("story")
  var story: Story? = null,
  @SerializedName("nicknames")
  var nicknames: List<String>? = null,
  @SerializedName("genders")
  var genders: List<GenderEnum>? = null,
  @SerializedName("skills")
  var skills: List<String>? = null,
  @SerializedName("images")
  var images: List<Image>? = null,
  @SerializedName("count")
  var count: Int? = null,
  @SerializedName("status_info")
  var statusInfo: StatusInfo? = null
): Serializable
