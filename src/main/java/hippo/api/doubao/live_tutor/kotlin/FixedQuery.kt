/*
 * Maps one fixed query's JSON object, with its id, grade, cover, tag, text and type, onto fields.
 */
package hippo.api.doubao.live_tutor.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No field has a default, so the constructor needs all six values.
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
  var queryText: String,

  @SerializedName("query_type")
  var queryType: QueryType,

) : Serializable {
}
