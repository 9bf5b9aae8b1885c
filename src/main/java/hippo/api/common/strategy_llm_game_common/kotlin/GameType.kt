/*
 * Maps each of four game kinds to a fixed integer code. Gson uses the code's digit string as the
 * JSON name, and findByValue turns a raw code back into a constant.
 */
package hippo.api.common.strategy_llm_game_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class GameType(val value: Int) {
    @SerializedName("0")
    GameType_Unknown(0),
    @SerializedName("1")
    GameType_21Ask(1),
    @SerializedName("2")
    GameType_DrawAndGuess(2),
    @SerializedName("3")
    GameType_SceneChallenge(3);

    companion object {
        /**
         * Any code outside 0 to 3 gives null, never an exception.
         */
        @JvmStatic
        fun findByValue(v: Int) : GameType? = when (v) {
            0 -> GameType_Unknown
            1 -> GameType_21Ask
            2 -> GameType_DrawAndGuess
            3 -> GameType_SceneChallenge
            else -> null
        }
    }
}
