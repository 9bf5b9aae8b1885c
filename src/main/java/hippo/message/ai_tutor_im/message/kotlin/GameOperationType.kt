/*
 * Names the operations applied to a game by numeric code. Gson converts them through the code's
 * text in @SerializedName, and findByValue converts a raw Int, returning null for any code outside
 * 0 to 7.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class GameOperationType(val value: Int) {

    @SerializedName("0")
    GameOperationType_Unknown(0),

    @SerializedName("1")
    GameOperationType_ExitGame(1),

    @SerializedName("2")
    GameOperationType_SelectGame(2),

    @SerializedName("3")
    GameOperationType_PrepareGame(3),

    @SerializedName("4")
    GameOperationType_StartGame(4),

    @SerializedName("5")
    GameOperationType_PlayAgain(5),

    @SerializedName("6")
    GameOperationType_SelectSubGame(6),

    /**
     * Highest code; a new operation needs a fresh value and a matching branch in findByValue, or
     * lookups of it return null.
     */
    @SerializedName("7")
    GameOperationType_GameAbnormalExit(7),
    ;
    companion object {
        @JvmStatic
        fun findByValue(value: Int): GameOperationType? = when(value) {
            0 -> GameOperationType_Unknown
            1 -> GameOperationType_ExitGame
            2 -> GameOperationType_SelectGame
            3 -> GameOperationType_PrepareGame
            4 -> GameOperationType_StartGame
            5 -> GameOperationType_PlayAgain
            6 -> GameOperationType_SelectSubGame
            7 -> GameOperationType_GameAbnormalExit
            else -> null
        }
    }
}
