/*
 * Describes one script as a Serializable record that Gson maps, binding snake_case JSON keys to
 * camelCase properties.
 */
package hippo.api.common.strategy_llm_game_common.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Unlike Game, scriptType is a plain Long rather than an enum type, and coverUrl and
 * backgroundColor are kept as raw strings; every property is required and non-nullable.
 */
data class Script(
  @SerializedName("script_type")
  var scriptType: Long,

  @SerializedName("script_name")
  var scriptName: String,

  @SerializedName("script_displayed_name")
  var scriptDisplayedName: String,

  @SerializedName("introduction")
  var introduction: String,

  @SerializedName("rule")
  var rule: String,

  @SerializedName("cover_url")
  var coverUrl: String,

  @SerializedName("background_color")
  var backgroundColor: String,

  ) : Serializable
