/*
 * Groups guide QA fields under snake_case JSON keys, each nullable and null by default, so any
 * subset can be set.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * As a data class, copy() can change one field and keep the rest.
 */
data class GuideQaParams(
  @SerializedName("search_id")
  var searchId: Long? = null,
  @SerializedName("res_id")
  var resId: Long? = null,
  @SerializedName("item_id")
  var itemId: Long? = null,
  @SerializedName("department")
  var department: Int? = null,
  @SerializedName("subject")
  var subject: Int? = null,
  @SerializedName("is_planned")
  var isPlanned: Boolean? = null,
  @SerializedName("type")
  var type: Int? = null,
) : Serializable
