/*
 * Maps story action codes 0–9 to constants, one per integer, with Gson names matching each value;
 * fromValue returns null outside that range, and findByValue delegates to it.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StoryUserAction(val value: Int) {
    /**
     * Two narrower enums in this package reuse these same numbers for the same names, so a code
     * such as 6 means UserContinueSay in all three; renumbering here alone would make them
     * disagree.
     */
    @SerializedName("0") Unknown(0),
    @SerializedName("1") Begin(1),
    @SerializedName("2") AIRewrite(2),
    @SerializedName("3") AIContinue(3),
    @SerializedName("4") UserEdit(4),
    @SerializedName("5") UserContinueAddPlot(5),
    @SerializedName("6") UserContinueSay(6),
    @SerializedName("7") UserContinueDo(7),
    @SerializedName("8") UserContinueSee(8),
    @SerializedName("9") Terminate(9);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): StoryUserAction? = StoryUserAction.fromValue(value)
        fun fromValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> Begin
            2 -> AIRewrite
            3 -> AIContinue
            4 -> UserEdit
            5 -> UserContinueAddPlot
            6 -> UserContinueSay
            7 -> UserContinueDo
            8 -> UserContinueSee
            9 -> Terminate
            else -> null
        }
    }
}
