/*
 * Holds optional text, the last GameType and a sub-game flag; every field defaults to null, so the
 * class can be built with no arguments.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GameSelectContent(
    @SerializedName("text")
    var text: String? = null,
    @SerializedName("last_game_type")
    var lastGameType: GameType? = null,
    @SerializedName("select_sub_game")
    var selectSubGame: Boolean? = null
) : Serializable
