/*
 * Pairs an image URL with rich text under snake_case JSON keys.
 */
package hippo.api.common.question_search_common.kotlin

import com.google.gson.annotations.SerializedName

data class StemInfo(
  @SerializedName("img_url")
  var imgUrl: String? = null,
  @SerializedName("rich_text")
  var richText: String? = null
) {}
