/*
 * Lists writing tabs by integer code: Cn tabs take 1 to 5, En tabs take 11 to 15, and 0 is
 * Unknown. Each constant's value, its @SerializedName string and its findByValue branch carry the
 * same number, so a new tab needs all three kept in step.
 */
package hippo.api.turing.writing_v2.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class WritingTabType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    CnTopic(1),
    @SerializedName("2")
    CnMaterial(2),
    @SerializedName("3")
    CnOutline(3),
    @SerializedName("4")
    CnModel(4),
    @SerializedName("5")
    CnLearnThoughts(5),
    /**
     * Codes 6 to 10 are unused, so findByValue returns null for them.
     */
    @SerializedName("11")
    EnPhrase(11),
    @SerializedName("12")
    EnSentence(12),
    @SerializedName("13")
    EnModel(13),
    @SerializedName("14")
    EnAnalysis(14),
    @SerializedName("15")
    EnHint(15);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): WritingTabType? = when(value) {
            0 -> Unknown
            1 -> CnTopic
            2 -> CnMaterial
            3 -> CnOutline
            4 -> CnModel
            5 -> CnLearnThoughts
            11 -> EnPhrase
            12 -> EnSentence
            13 -> EnModel
            14 -> EnAnalysis
            15 -> EnHint
            else -> null
        }
    }
}
