/*
 * Maps codes 0 and 4–8 to constants, reusing the StoryUserAction numbers and names; findByValue
 * delegates to fromValue.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StoryUserActionInUserAddPlot(val value: Int) {
    @SerializedName("0") Unknown(0),
    /**
     * Codes 1–3 and 9 are absent, so fromValue returns null for the Begin, AIRewrite, AIContinue
     * and Terminate codes.
     */
    @SerializedName("4") UserEdit(4),
    @SerializedName("5") UserContinueAddPlot(5),
    @SerializedName("6") UserContinueSay(6),
    @SerializedName("7") UserContinueDo(7),
    @SerializedName("8") UserContinueSee(8);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): StoryUserActionInUserAddPlot? = StoryUserActionInUserAddPlot.fromValue(value)
        fun fromValue(value: Int) = when (value) {
            0 -> Unknown
            4 -> UserEdit
            5 -> UserContinueAddPlot
            6 -> UserContinueSay
            7 -> UserContinueDo
            8 -> UserContinueSee
            else -> null
        }
    }
}
