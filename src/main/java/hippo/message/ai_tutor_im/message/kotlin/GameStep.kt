/*
 * Enumerates the steps of a game flow by code 0 to 9. Unlike the prefixed game enums, names such
 * as Unknown also appear in other enums of this package, so they need the GameStep qualifier.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class GameStep(val value: Int) {

    @SerializedName("0")
    Unknown(0),

    @SerializedName("1")
    Introduce(1),

    @SerializedName("2")
    Start(2),

    @SerializedName("3")
    Playing(3),

    @SerializedName("4")
    QuitAsk(4),

    @SerializedName("5")
    End(5),

    @SerializedName("6")
    Quit(6),

    @SerializedName("7")
    ChangeGame(7),

    @SerializedName("8")
    ChangeAnswerType(8),

    @SerializedName("9")
    ChangeScript(9),
    ;
    companion object {
        @JvmStatic
        fun findByValue(value: Int): GameStep? = when(value) {
            0 -> Unknown
            1 -> Introduce
            2 -> Start
            3 -> Playing
            4 -> QuitAsk
            5 -> End
            6 -> Quit
            7 -> ChangeGame
            8 -> ChangeAnswerType
            9 -> ChangeScript
            else -> null
        }
    }
}
