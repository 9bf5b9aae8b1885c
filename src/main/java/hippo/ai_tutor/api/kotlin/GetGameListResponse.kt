/*
 * Response pairing a game list and a script list with a required status.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.api.common.strategy_llm_game_common.kotlin.Game
import hippo.api.common.strategy_llm_game_common.kotlin.Script
import java.io.Serializable

/**
 * Both lists are nullable and default to null, so callers must tell an absent list apart from an
 * empty one before iterating.
 */
data class GetGameListResponse(
    @SerializedName("game_list")
    var gameList: List<Game>? = null,
    @SerializedName("script_list")
    var scriptList: List<Script>? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
