/*
 * Identifies which game is meant by code 0 to 3. Gson uses the code's text as the serialized name,
 * and findByValue returns null for any other code.
 */
package hippo.message.ai_tutor_im.message.kotlin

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
    GameType_SceneChallenge(3),
    ;
    companion object {
        @JvmStatic
        fun findByValue(value: Int): GameType? = when(value) {
            0 -> GameType_Unknown
            1 -> GameType_21Ask
            2 -> GameType_DrawAndGuess
            3 -> GameType_SceneChallenge
            else -> null
        }
    }
}
