/*
 * Names sub-intentions within an interactive game by code 0 to 3, serialized by Gson as the code's
 * text. findByValue maps a raw Int back and returns null outside that range.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class InteractGameSubIntention(val value: Int) {

    @SerializedName("0")
    Unknown(0),

    @SerializedName("1")
    ExceptionQuitGame(1),

    @SerializedName("2")
    ContinueGame(2),

    @SerializedName("3")
    TimeOutQuitGame(3),
    ;
    companion object {
        @JvmStatic
        fun findByValue(value: Int): InteractGameSubIntention? = when(value) {
            0 -> Unknown
            1 -> ExceptionQuitGame
            2 -> ContinueGame
            3 -> TimeOutQuitGame
            else -> null
        }
    }
}
