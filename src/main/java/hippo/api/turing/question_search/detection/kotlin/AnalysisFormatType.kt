/*
 * Lists five analysis formats keyed by the integers 0 through 4. JSON carries each code as a
 * string through the SerializedName tags, and findByValue maps a raw integer back to its constant.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AnalysisFormatType(val value: Int) {
    @SerializedName("0")
    AnalysisFormatType_Unknown(0),
    @SerializedName("1")
    AnalysisFormatType_Old(1),
    @SerializedName("2")
    AnalysisFormatType_Quick(2),
    @SerializedName("3")
    AnalysisFormatType_DeepThink(3),
    @SerializedName("4")
    AnalysisFormatType_Both(4);

    companion object {
        /**
         * Any integer outside 0..4, such as 5 or -1, yields null, so callers must handle a missing
         * format.
         */
        @JvmStatic
        fun findByValue(value: Int): AnalysisFormatType? = when (value) {
            0 -> AnalysisFormatType_Unknown
            1 -> AnalysisFormatType_Old
            2 -> AnalysisFormatType_Quick
            3 -> AnalysisFormatType_DeepThink
            4 -> AnalysisFormatType_Both
            else -> null
        }
    }
}
