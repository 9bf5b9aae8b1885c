/*
 * Describes one writing tab as a Gson-mapped, Java-serializable record: a key naming the tab,
 * three optional body shapes, and rating, marking and thought metadata.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property has a null default except isMarked, so Kotlin callers must always pass isMarked;
 * thoughtContent nests another WritingTabBody, so a body can carry its thought text in the same
 * shape.
 */
data class WritingTabBody(
  @SerializedName("tab_key")
  var tabKey: WritingTabKey? = null,

  @SerializedName("list_with_title_body")
  var listWithTitleBody: ListWithTitle? = null,
  @SerializedName("str_with_title_body")
  var strWithTitleBody: StrWithTitle? = null,
  @SerializedName("raw_str_body")
  var rawStrBody: String? = null,

  @SerializedName("regen_requirement")
  var regenRequirement: String? = null,
  @SerializedName("is_marked")
  var isMarked: Boolean,

  @SerializedName("rating_info")
  var ratingInfo: RatingInfo? = null,

  @SerializedName("thought_record_id")
  var thoughtRecordId: Long? = null,
  @SerializedName("thought_content")
  var thoughtContent: WritingTabBody? = null,
  @SerializedName("online_search_flag")
  var onlineSearchFlag: Boolean? = null

) : Serializable
