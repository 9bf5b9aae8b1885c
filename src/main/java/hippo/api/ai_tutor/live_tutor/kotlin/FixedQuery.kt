/*
 * Describes one recommended quick question with its id, grade, cover image, category tag and text,
 * all mapped to snake_case JSON keys.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is required by the constructor, since none has a default value.
 */
data class FixedQuery(
  @SerializedName("query_id")
  var queryId: Long,

  @SerializedName("grade")
  var grade: Int,

  @SerializedName("cover")
  var cover: Image,

  @SerializedName("category_tag")
  var categoryTag: String,

  @SerializedName("query_text")
  var queryText: String//问题推荐快问快捷字段
) : Serializable
