/*
 * A paging request that carries only limit and offset, with no story id, and both are nullable.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ListUserStoryHistoryRequest(
  @SerializedName("limit")
  var limit: Int? = null,
  @SerializedName("offset")
  var offset: Int? = null
) : Serializable
