/*
 * Maps a subset of the StoryUserAction codes to constants, keeping the same numbers and Gson
 * names; fromValue returns null for anything not listed.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StoryUserActionInStreaming(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") Begin(1),
    @SerializedName("2") AIRewrite(2),
    @SerializedName("3") AIContinue(3),
    /**
     * Code 4, UserEdit in StoryUserAction, has no constant here, so fromValue(4) returns null and
     * the numbering skips from 3 to 5.
     */
    @SerializedName("5") UserContinueAddPlot(5),
    @SerializedName("6") UserContinueSay(6),
    @SerializedName("7") UserContinueDo(7),
    @SerializedName("8") UserContinueSee(8),
    @SerializedName("9") Terminate(9);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): StoryUserActionInStreaming? = StoryUserActionInStreaming.fromValue(value)
        fun fromValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> Begin
            2 -> AIRewrite
            3 -> AIContinue
            5 -> UserContinueAddPlot
            6 -> UserContinueSay
            7 -> UserContinueDo
            8 -> UserContinueSee
            9 -> Terminate
            else -> null
        }
    }
}
