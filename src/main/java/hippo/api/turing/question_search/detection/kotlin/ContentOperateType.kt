/*
 * Lists content operations with codes 0 to 3: append, overwrite and end, plus unknown. JSON
 * carries each code as a string.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ContentOperateType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Append(1),
    @SerializedName("2")
    Overwrite(2),
    @SerializedName("3")
    End(3);

    companion object {
        /**
         * An unlisted code such as 4 returns null, not Unknown.
         */
        @JvmStatic
        fun findByValue(value: Int): ContentOperateType? = when (value) {
            0 -> Unknown
            1 -> Append
            2 -> Overwrite
            3 -> End
            else -> null
        }
    }
}
