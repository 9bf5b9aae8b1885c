/*
 * Maps which part of an answer is referenced, codes 0 to 2, to constants readable through Gson
 * digit names or findByValue.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
// 选择答案和解析昂
enum class ReferPart(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    // 引用答案
    @SerializedName("1")
    Answer(1),
    // 引用解析
    @SerializedName("2")
    Analysis(2);
    

    companion object {
        /**
         * Returns null outside 0 to 2.
         */
        @JvmStatic
        fun findByValue(value: Int): ReferPart? = when (value) {
            0 -> ReferPart.Unknown
            1 -> ReferPart.Answer
            2 -> ReferPart.Analysis
            else -> null
        }
    }

}
