/*
 * Holds the parameters of a suggestion query, which Gson maps to snake_case JSON keys, and which
 * Java serialization can also write.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only queryType must be passed, and all other fields default to null.
 */
data class DoubaoSuggestQueryParams (

  @SerializedName("query_type")
  var queryType: Int,
  @SerializedName("images")
  var images: List<Image>? = null,
  @SerializedName("user_text_query")
  var userTextQuery: String? = null,
  @SerializedName("fixed_query_id")
  var fixedQueryId: Long? = null,
  @SerializedName("msg_id")
  var msgId: Long? = null

) : Serializable
