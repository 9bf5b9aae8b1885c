/*
 * Describes one game as a Serializable record that Gson maps, binding snake_case JSON keys to
 * camelCase properties.
 */
package hippo.api.common.strategy_llm_game_common.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * None of the six properties are nullable or have defaults, so Kotlin callers must supply each
 * one, including the needSecondarySelection flag.
 */
data class Game(
  @SerializedName("game_type")
  var gameType: GameType,

  @SerializedName("game_name")
  var gameName: String,

  @SerializedName("game_displayed_name")
  var gameDisplayedName: String,

  @SerializedName("introduction")
  var introduction: String,

  @SerializedName("rule")
  var rule: String,

  @SerializedName("need_secondary_selection")
  var needSecondarySelection: Boolean,

  ) : Serializable
