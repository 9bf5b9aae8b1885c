/*
 * Request whose only field, an optional game type, defaults to null, so it can be built with no
 * arguments.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.common.strategy_llm_game_common.kotlin.GameType
import java.io.Serializable

data class GetGameListRequest(
    @SerializedName("game_type")
    var gameType: GameType? = null,
) : Serializable
