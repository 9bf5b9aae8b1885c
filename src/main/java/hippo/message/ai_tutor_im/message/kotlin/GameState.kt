/*
 * Enumerates game states as numeric codes 0 to 6, serialized by Gson as the code's text and
 * resolved from a raw Int by findByValue.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class GameState(val value: Int) {

    @SerializedName("0")
    GameState_Unknown(0),

    @SerializedName("1")
    GameState_Start(1),

    @SerializedName("2")
    GameState_Select(2),

    @SerializedName("3")
    GameState_Prepare(3),

    @SerializedName("4")
    GameState_InProgress(4),

    @SerializedName("5")
    GameState_RoundEnd(5),

    @SerializedName("6")
    GameState_Exit(6),
    ;
    companion object {
        @JvmStatic
        fun findByValue(value: Int): GameState? = when(value) {
            0 -> GameState_Unknown
            1 -> GameState_Start
            2 -> GameState_Select
            3 -> GameState_Prepare
            4 -> GameState_InProgress
            5 -> GameState_RoundEnd
            6 -> GameState_Exit
            else -> null
        }
    }
}
