/*
 * Lists tag types by integer codes 0 to 2; the same digits are used as Gson names, so each JSON
 * name matches its code.
 */
package hippo.api.common.turing_tag_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TuringTagType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    WrongQuestionUserCustom(1),
    @SerializedName("2")
    WrongQuestionKnowledgePoint(2);

    companion object {
        /**
         * Unmatched codes give null.
         */
        @JvmStatic
        fun findByValue(v: Int) : TuringTagType? = when (v) {
            0 -> Unknown
            1 -> WrongQuestionUserCustom
            2 -> WrongQuestionKnowledgePoint
            else -> null
        }
    }
}
