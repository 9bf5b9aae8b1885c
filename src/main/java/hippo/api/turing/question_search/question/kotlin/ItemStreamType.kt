/*
 * Labels each kind of streamed item with an Int code. Gson reads and writes the code's decimal
 * string, and findByValue turns a raw Int back into the constant.
 */
package hippo.api.turing.question_search.question.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ItemStreamType (val value: Int){
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    BaseInfo(1),
    @SerializedName("2")
    Answer(2),
    @SerializedName("3")
    Analysis(3),
    @SerializedName("4")
    WholeResult(4);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ItemStreamType? = when (value) {
            0 -> Unknown
            1 -> BaseInfo
            2 -> Answer
            3 -> Analysis
            4 -> WholeResult
            else -> null
        }
    }
}
