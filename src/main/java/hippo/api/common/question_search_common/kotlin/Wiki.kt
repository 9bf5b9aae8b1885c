/*
 * Holds one wiki record that Gson maps to and from JSON, binding snake_case keys such as
 * wiki_content to camelCase properties.
 */
package hippo.api.common.question_search_common.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only id has no default; every other property defaults to null when built in Kotlin without it,
 * and type holds a list of WikiType values.
 */
data class Wiki(
  @SerializedName("id")
  var id: Long,

  @SerializedName("title")
  var title: String? = null,

  @SerializedName("type")
  var type: List<WikiType>? = null,

  @SerializedName("wiki_content")
  var wikiContent: String? = null,

  @SerializedName("schema")
  var schema: String? = null,

  @SerializedName("label")
  var label: String? = null,

) : Serializable
