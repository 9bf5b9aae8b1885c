/*
 * Declares OCR scene codes 0 to 2, which Gson names by their number text; findByValue returns null
 * for any other Int, such as 3.
 */
package hippo.api.turing.essay_correct.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class OCRScene(val value: Int) {
    @SerializedName("0") Unknown(0),

    @SerializedName("1") Essay(1),  // paper

    @SerializedName("2") TopicAnalysis(2);  // analyze topic

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when(value) {
            0 -> Unknown
            1 -> Essay
            2 -> TopicAnalysis
            else -> null
        }
    }
}
