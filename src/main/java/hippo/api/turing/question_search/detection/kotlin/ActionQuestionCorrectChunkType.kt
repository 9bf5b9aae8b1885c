/*
 * Lists three chunk kinds, each tied to an integer code. Gson writes and reads each constant as
 * the string form of its code, set by the SerializedName tags. findByValue turns a raw integer
 * back into a constant.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ActionQuestionCorrectChunkType(val value: Int) {
    @SerializedName("0")
    UnKnown(0),
    @SerializedName("1")
    Append(1),
    @SerializedName("2")
    OverWrite(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ActionQuestionCorrectChunkType? = when (value) {
            0 -> UnKnown
            1 -> Append
            2 -> OverWrite
            else -> null
        }
    }
}
