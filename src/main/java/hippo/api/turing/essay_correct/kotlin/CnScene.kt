/*
 * Lists correction scenes by Int code; Gson names each constant by its SerializedName text, which
 * equals its value, and findByValue maps a raw code back to its constant.
 */
package hippo.api.turing.essay_correct.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class CnScene(val value: Int) {
    @SerializedName("0") Unknown(0),

    @SerializedName("1") Correct(1),

    @SerializedName("2") Advice(2),

    @SerializedName("3") Polish(3),

    @SerializedName("4") Conception(4),

    @SerializedName("5") CorrectAndAdvice(5),

    @SerializedName("51") EnCorrect(51);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when(value) {
            0 -> Unknown
            1 -> Correct
            2 -> Advice
            3 -> Polish
            4 -> Conception
            5 -> CorrectAndAdvice
            // Codes 6 to 50 are unused, so findByValue(6) falls to else and returns null.
            51 -> EnCorrect
            else -> null
        }
    }
}
